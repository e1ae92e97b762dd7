// Google's page translator: the box it lives in and its start function.
(function () {
    if (!document.getElementById('google_translate_element')) {
        var div = document.createElement('div');
        div.id = 'google_translate_element';
        document.body.insertBefore(div, document.body.firstChild);
    }
    window.googleTranslateElementInit = function () {
        new google.translate.TranslateElement({pageLanguage: 'auto', includedLanguages: 'zh-CN', autoDisplay: true}, 'google_translate_element');
    };
})();
// Loads the translator, which then calls googleTranslateElementInit.
(function () {
    var s = document.createElement('script');
    s.src = 'https://translate.google.com/translate_a/element.js?cb=googleTranslateElementInit';
    document.body.appendChild(s);
})();
