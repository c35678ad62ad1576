/*
 * Holds the list of tag items, each a MarkItem with id and name.
 */
package com.fenrarex.diabetes.model;

import java.util.ArrayList;

public class MarkInfo {
	public ArrayList<MarkItem> tag_list;

}
