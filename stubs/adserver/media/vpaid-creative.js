/*
 * A small VPAID 2 creative for the stand-in: a coloured panel that counts down its seconds
 * (AdParameters {"seconds": N}) and reports the usual events.
 */
function getVPAIDAd() {
    var listeners = {}, slot = null, seconds = 4, left = 0, timer = null, volume = 1;

    function fire(name, a, b, c) {
        (listeners[name] || []).forEach(function (fn) { fn(a, b, c); });
    }

    function tick() {
        left--;
        slot.textContent = left > 0 ? 'Ad: ' + left : '';
        var done = seconds - left;
        if (done === Math.floor(seconds / 4)) fire('AdVideoFirstQuartile');
        if (done === Math.floor(seconds / 2)) fire('AdVideoMidpoint');
        if (done === Math.floor(3 * seconds / 4)) fire('AdVideoThirdQuartile');
        if (left <= 0) {
            clearInterval(timer);
            fire('AdVideoComplete');
            fire('AdStopped');
        }
    }

    return {
        handshakeVersion: function () { return '2.0'; },
        subscribe: function (fn, name) { (listeners[name] = listeners[name] || []).push(fn); },
        unsubscribe: function (fn, name) { listeners[name] = []; },
        initAd: function (width, height, viewMode, bitrate, creativeData, environmentVars) {
            slot = environmentVars.slot;
            try {
                seconds = JSON.parse(creativeData.AdParameters).seconds || seconds;
            } catch (e) {
                // keep the default length
            }
            slot.style.cssText = 'background:#1565c0;color:#fff;font:24px sans-serif;' +
                'display:flex;align-items:center;justify-content:center';
            slot.onclick = function () { fire('AdClickThru', '', '', true); };
            fire('AdLoaded');
        },
        startAd: function () {
            left = seconds;
            slot.textContent = 'Ad: ' + left;
            fire('AdStarted');
            fire('AdImpression');
            fire('AdVideoStart');
            timer = setInterval(tick, 1000);
        },
        stopAd: function () { clearInterval(timer); fire('AdStopped'); },
        skipAd: function () { clearInterval(timer); fire('AdSkipped'); fire('AdStopped'); },
        pauseAd: function () { clearInterval(timer); fire('AdPaused'); },
        resumeAd: function () { timer = setInterval(tick, 1000); fire('AdPlaying'); },
        resizeAd: function () {},
        getAdSkippableState: function () { return false; },
        getAdVolume: function () { return volume; },
        setAdVolume: function (v) { volume = v; }
    };
}
