/*
 * Abstract SNTemplateCallback base that turns onResult into a no-op, so subclasses need not handle
 * results.
 */
package com.rentatix.sinan.engine.popup;

import com.rentatix.sinan.engine.SNResult;
import com.rentatix.sinan.engine.SNTemplateCallback;

public abstract class BasePopHandler extends SNTemplateCallback {

  @Override
  public void onResult(SNResult result) {
    // do nothing here.
  }

}
