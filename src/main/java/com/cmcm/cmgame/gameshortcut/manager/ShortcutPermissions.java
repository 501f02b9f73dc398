/*
 * Lists the INSTALL_SHORTCUT permission names under the platform prefix and three launcher package
 * prefixes, in one mutable list.
 */
package com.cmcm.cmgame.gameshortcut.manager;

import java.util.ArrayList;
import java.util.List;

public interface ShortcutPermissions {
    List<String> PERMISSIONS = new ArrayList<String>() {{
        add("android.permission.INSTALL_SHORTCUT");
        add("com.android.launcher.permission.INSTALL_SHORTCUT");
        add("com.android.launcher2.permission.INSTALL_SHORTCUT");
        add("com.android.launcher3.permission.INSTALL_SHORTCUT");
    }};
}
