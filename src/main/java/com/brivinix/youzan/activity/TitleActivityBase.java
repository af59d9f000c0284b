/*
 * Adds a protected title bar field, read back through getTitleBar.
 */
package com.brivinix.youzan.activity;

import com.brivinix.youzan.view.TitleBar;

public  abstract class TitleActivityBase extends ActivityBase {
	protected TitleBar title;


	public TitleBar getTitleBar() {
		return title;
	}

}
