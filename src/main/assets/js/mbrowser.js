// The browser's page helpers, put into every page before its scripts: the element inspector
// (window.mbrowser.onElementSelect reports the selected element: 0 itself, 1 after moving to its parent),
// frame fix-ups (m_iframe) and the end of text selection (clearSelectText).
var mbrowser_debug = false;
var mbrowser_selected = null;

function mbrowserElementDebugStart(on) {
    mbrowser_debug = on;
    if (!on) mbrowser_mark(null);
}

function mbrowser_mark(el) {
    if (mbrowser_selected && mbrowser_selected.style) mbrowser_selected.style.outline = mbrowser_selected.getAttribute('data-mbrowser-outline') || '';
    mbrowser_selected = el;
    if (el && el.style) {
        el.setAttribute('data-mbrowser-outline', el.style.outline || '');
        el.style.outline = '2px solid #ff5722';
    }
}

function mbrowser_element_code(el) {
    var html = el.outerHTML || '';
    html = html.replace(/ data-mbrowser-outline="[^"]*"/, '');
    return html.length > 5000 ? html.substring(0, 5000) + '...' : html;
}

function mbrowser_element_select(el) {
    if (!mbrowser_debug || !el) return;
    mbrowser_mark(el);
    window.mbrowser.onElementSelect(0, mbrowser_element_code(el));
}

function mbrowser_element_getPatent() {
    if (!mbrowser_selected || !mbrowser_selected.parentElement || mbrowser_selected.parentElement === document.documentElement) return;
    mbrowser_mark(mbrowser_selected.parentElement);
    window.mbrowser.onElementSelect(1, mbrowser_element_code(mbrowser_selected));
}

// A CSS selector for el: its id if it has one, otherwise the tag path from the nearest id or the body.
function mbrowser_element_selector(el) {
    var path = [];
    while (el && el.nodeType === 1 && el !== document.body) {
        if (el.id) { path.unshift('#' + el.id); break; }
        var name = el.tagName.toLowerCase();
        var parent = el.parentElement;
        if (parent) {
            var same = Array.prototype.filter.call(parent.children, function (c) { return c.tagName === el.tagName; });
            if (same.length > 1) name += ':nth-of-type(' + (same.indexOf(el) + 1) + ')';
        }
        path.unshift(name);
        el = parent;
    }
    return path.join('>');
}

function mbrowser_element_hide() {
    var el = mbrowser_selected;
    if (!el) return;
    var selector = mbrowser_element_selector(el);
    mbrowser_mark(null);
    el.setAttribute('style', 'display:none!important');
    window.mbrowser.addHideRule(selector);
}

function m_iframe() {
    var frames = document.getElementsByTagName('iframe');
    for (var i = 0; i < frames.length; i++) {
        frames[i].setAttribute('allowfullscreen', 'true');
    }
}

function clearSelectText() {
    window.mbrowser_selecting = false;
}
