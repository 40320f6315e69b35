package com.telnevel.main.ui;

/**
 * listView 组件的尾部
 *
 */

public class ListFooterItem extends ListHeaderItem {

}
