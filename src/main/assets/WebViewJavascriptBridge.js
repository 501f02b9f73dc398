// The page side of the app's JS bridge (SaveMoneyFragment, DiscoverActivity): the app injects this
// after the page asks for it with wvjbscheme://__BRIDGE_LOADED__. callHandler queues a message and
// signals wvjbscheme://__WVJB_QUEUE_MESSAGE__; the app then takes the queue with _fetchQueue().
(function () {
  if (window.WebViewJavascriptBridge) {
    return;
  }
  var queue = [];

  function signal() {
    var frame = document.createElement('iframe');
    frame.style.display = 'none';
    frame.src = 'wvjbscheme://__WVJB_QUEUE_MESSAGE__';
    document.documentElement.appendChild(frame);
    setTimeout(function () { document.documentElement.removeChild(frame); }, 0);
  }

  window.WebViewJavascriptBridge = {
    callHandler: function (handlerName, data) {
      queue.push({handlerName: handlerName, data: data});
      signal();
    },
    _fetchQueue: function () {
      var messages = JSON.stringify(queue);
      queue = [];
      return messages;
    }
  };

  var callbacks = window.WVJBCallbacks || [];
  delete window.WVJBCallbacks;
  for (var i = 0; i < callbacks.length; i++) {
    callbacks[i](window.WebViewJavascriptBridge);
  }
})();
