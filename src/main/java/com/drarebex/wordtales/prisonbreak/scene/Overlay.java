/*
 * Base for full-screen overlays, sized to the screen minus the status bar's safe-area offset and
 * anchored top-left.
 */
package com.drarebex.wordtales.prisonbreak.scene;

import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Align;

public abstract class Overlay extends BaseWidgetGroup {

  @Override
  public void layout() {
    setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() - StatusBar.getSafeAreaOffset());
    setPositionX(0, 1, Align.topLeft);
    super.layout();
  }
}
