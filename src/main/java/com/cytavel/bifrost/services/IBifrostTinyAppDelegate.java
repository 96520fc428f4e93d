package com.cytavel.bifrost.services;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;

/** The mini-program a bifrost plugin answers: its page and app, and leaving it. */
public interface IBifrostTinyAppDelegate {
    Page getTinyPage();

    App getTinyApp();

    void exitTinyAp();
}
