package cn.nr19.u.view.list.i

/** The list view the text editor and the player call YListView: IListView under its other name. */
typealias YListView = IListView
