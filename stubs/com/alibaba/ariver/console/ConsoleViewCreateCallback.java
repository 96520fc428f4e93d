// Stand-in for com.alibaba.ariver.console.ConsoleViewCreateCallback of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.console;

import com.alibaba.ariver.console.view.IConsoleView;

/** Gets the debug console's view once its page is made. */
public interface ConsoleViewCreateCallback {
    void onConsoleViewCreated(IConsoleView consoleView);
}
