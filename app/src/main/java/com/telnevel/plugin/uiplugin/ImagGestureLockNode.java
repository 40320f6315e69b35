/*
 * Node type that ImagGestureLock.init casts its UINode to.
 */
package com.telnevel.plugin.uiplugin;

import com.telnevel.plugin.UINode;

public class ImagGestureLockNode extends UINode{
}
