// Floating ads: hides fixed or sticky boxes that cover part of the screen and hold a link, image or frame.
(function () {
    var els = document.body ? document.body.getElementsByTagName('*') : [];
    var h = window.innerHeight, w = window.innerWidth;
    for (var i = 0; i < els.length; i++) {
        var el = els[i];
        var pos = window.getComputedStyle(el).position;
        if (pos !== 'fixed' && pos !== 'sticky') continue;
        var r = el.getBoundingClientRect();
        if (r.height === 0 || r.height > h * 0.4 || r.width > w && r.height > h * 0.2) continue;
        if (el.querySelector('a img, iframe, a[href] > img') || (el.tagName === 'A' && el.querySelector('img'))) {
            el.setAttribute('style', 'display:none!important');
        }
    }
})();
