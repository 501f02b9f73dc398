/*
 * Holds one filter entry as three strings: the label shown, the result type name and a visibility
 * flag.
 */
package com.pridelin.barcode.member;

/**
 * One entry of the record type filter: a row of the history_type table (see DbFun).
 */
public class TypeInfo {
	public String displaytypeString;
	/** ParsedResultType name; empty for the "all types" entry. */
	public String entypeString;
	/** "1" when the type is shown in the filter. */
	public String isShowString;
}
