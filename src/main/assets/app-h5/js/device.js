/* 设备页面与App的桥：App调用webInterface.ready/repaint/success/error，页面通过bindJavaScript.config/send/tips回传 */
var state = {};
function show() {
    var rows = [];
    for (var k in state) rows.push(k + '：' + JSON.stringify(state[k]));
    document.getElementById('state').textContent = rows.join('\n');
}
window.webInterface = {
    ready: function (json) { show(); },
    repaint: function (json) {
        var m = JSON.parse(json), d = m.data || {};
        for (var k in d) state[k] = d[k];
        show();
        var inputs = document.getElementsByTagName('input');
        for (var i = 0; i < inputs.length; i++) {
            if (d[inputs[i].name] !== undefined && document.activeElement !== inputs[i]) inputs[i].value = d[inputs[i].name];
        }
    },
    success: function (result, cb) { document.getElementById('msg').textContent = '已发送'; },
    error: function (result, cb) { document.getElementById('msg').textContent = '发送失败：' + result; }
};
function sendForm(extra) {
    var cmd = extra || {}, inputs = document.getElementsByTagName('input');
    for (var i = 0; i < inputs.length; i++) cmd[inputs[i].name] = Number(inputs[i].value);
    bindJavaScript.send(JSON.stringify(cmd), 'onSent', 'onFailed');
}
window.onload = function () { bindJavaScript.config(''); };
