package com.ixvidex.security.view.card.model;

/**
 * A card that leads to another screen of the app; its button label and the screen to open.
 */
public class GeneralCardData extends BaseCardData {
    private final String mButton;
    private final Class<?> mTarget;

    public GeneralCardData(String title, String line, String button, Class<?> target) {
        super(CardType.GeneralCard, title, line);
        mButton = button;
        mTarget = target;
    }

    public String getButton() {
        return mButton;
    }

    public Class<?> getTarget() {
        return mTarget;
    }
}
