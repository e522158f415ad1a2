/*
 * A hint button with a small info badge. Clicking it asks GamePlayer to buy a hint. The badge
 * shows the number of free hints as "N x" or, when there are none, a coin icon with the
 * remote-config price, and it listens to PlayerStatus so it stays current. The hint icon plays a
 * short wobble after each 30-second pause.
 */
package com.drarebex.wordtales.prisonbreak.screens.game;

import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.ImageButton;
import com.jalbevio.commons.scene.Label;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.drarebex.wordtales.prisonbreak.RemoteConfig;
import com.drarebex.wordtales.prisonbreak.scene.AnimatedImageButton;
import com.drarebex.wordtales.prisonbreak.status.GamePlayer;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;

public final class HintButton extends AnimatedImageButton {

  /**
   * A badge that ignores touches, so clicks pass through to the button underneath.
   */
  private static final class Info extends BaseWidgetGroup {

    private final Image coin;
    private final Label label;
    /**
     * The last known amount of free hints, kept so layoutLabel can choose centred or left-aligned
     * placement again during later layout passes.
     */
    private int freeHints;

    public Info() {
      setBackground("orange-rounded-rect");
      setTouchable(Touchable.disabled);
      coin = new Image("credits-icon");
      label = new Label(Align.center, Color.BLACK);
      addActors(coin, label);
      PlayerStatus.getInstance().listenForFreeHintsAmountChanged(amount -> freeHintsAmountChanged(amount));
      // Applied once with the current amount, so the badge is correct before any change is
      // reported.
      freeHintsAmountChanged(PlayerStatus.getInstance().getFreeHints());
    }

    private void freeHintsAmountChanged(int freeHints) {
      this.freeHints = freeHints;
      // With free hints the coin is hidden and the count is centred. With zero (or fewer) the coin
      // shows and the price is left-aligned next to it.
      if (freeHints > 0) {
        coin.setVisible(false);
        label.setText(freeHints, 'x');
      } else {
        coin.setVisible(true);
        label.setText(RemoteConfig.getInstance().getHintPrice());
      }
      layoutLabel();
    }

    private void layoutLabel() {
      label.setSizeX(0.4f, 0.4f);
      if (freeHints > 0) {
        label.setAlignment(Align.center);
        label.setPositionX(0.5f, 0.6f, Align.center);
      } else {
        label.setAlignment(Align.left);
        label.setPositionX(0.47f, 0.6f, Align.left);
      }
    }

    @Override
    public void layout() {
      super.layout();
      coin.setSizeX(-1f, 0.65f);
      coin.setPositionX(0.25f, 0.6f, Align.center);
      layoutLabel();
    }

  }

  private final Info info;

  public HintButton() {
    super("hint-icon", "orange-round");
    this.info = new Info();
    addActor(info);
    addListener(new ChangeListener() {
      @Override
      public void changed(ChangeListener.ChangeEvent event, Actor actor) {
        /* Buy hint */
        GamePlayer.getInstance().buyHint();
      }
    });

    // A new style is built from the current one and adjusted, then set, so the image size and
    // padding apply to this button.
    ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle((ImageButton.ImageButtonStyle) getStyle());
    style.imageWidth = 1.2f;
    style.imageHeight = 1.2f;
    style.padding = true;
    style.left = 0.17f;
    style.bottom = 0.32f;
    setStyle(style);

    Interpolation sine = Interpolation.sine;
    // Each cycle waits 30 seconds, then swings through -10, 8, -6, 4, -2 and back to 0 degrees,
    // taking 0.65 seconds in all.
    getImage().addAction(Actions.forever(Actions.sequence(Actions.delay(30f), Actions.rotateTo(-10f, 0.15f, sine),
        Actions.rotateTo(8f, 0.1f, sine), Actions.rotateTo(-6f, 0.1f, sine), Actions.rotateTo(4f, 0.1f, sine),
        Actions.rotateTo(-2f, 0.1f, sine), Actions.rotateTo(0f, 0.1f, sine))));
  }

  public Label getLabel() {
    return info.label;
  }

  @Override
  public void layout() {
    super.layout();
    // The origin is set at every layout, so the wobble pivots on the image's bottom-left corner.
    getImage().setOrigin(Align.bottomLeft);
    info.setSizeX(0.7f, 0.35f);
    info.setPositionX(0.5f, 0.02f, Align.center);
  }

  @Override
  public void setVisible(boolean visible) {
    super.setVisible(visible);
    getLabel().setVisible(visible);
  }

}
