// Calls native code by loading mphbridge:<viewId>:<callbackId>:<urlencoded JSON array>;
// the answer comes back as Mphilos.result(<callbackId>, [code, message, ...]).
var Mphilos = {
  callbacks: {},
  next: 1,
  call: function (viewId, args, callback) {
    var id = Mphilos.next++;
    Mphilos.callbacks[id] = callback;
    window.location.href = 'mphbridge:' + viewId + ':' + id + ':' + encodeURIComponent(JSON.stringify(args));
  },
  result: function (id, answer) {
    var callback = Mphilos.callbacks[id];
    delete Mphilos.callbacks[id];
    if (callback) callback(answer);
  }
};
