package cn.wellalix.config.item

/** An action for the page whose sign is page: funt "page:x" sends x to it, anything else is opened. */
class NavEventItem {
    var page = ""
    var funt = ""
}
