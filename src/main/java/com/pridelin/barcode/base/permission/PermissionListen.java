/*
 * A callback pair through which MyPermissionUtil reports granted and denied permission lists.
 */
package com.pridelin.barcode.base.permission;

import java.util.List;

public interface PermissionListen {

    void success(List<String> permissions);

    void error(List<String> permissions);
}
