// Free copy: lifts what a page does to stop text selection, then asks the browser for a long touch
// that selects text (window.mbrowser.startSelectText).
function startSelectText() {
    var style = document.getElementById('mbrowser-select-text');
    if (!style) {
        style = document.createElement('style');
        style.id = 'mbrowser-select-text';
        style.innerHTML = '*{-webkit-user-select:text!important;user-select:text!important}';
        (document.head || document.documentElement).appendChild(style);
    }
    document.onselectstart = null;
    document.oncontextmenu = null;
    document.body && (document.body.onselectstart = null);
    window.mbrowser_selecting = true;
    window.mbrowser.startSelectText();
}
