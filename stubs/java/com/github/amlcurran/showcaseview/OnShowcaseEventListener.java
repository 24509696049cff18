/*
 * Stand-in for ShowcaseView's OnShowcaseEventListener (com.github.amlcurran.showcaseview), written
 * for this app: only the callbacks ViewArrangeController implements.
 */
package com.github.amlcurran.showcaseview;

public interface OnShowcaseEventListener {

    /** Called when hide() starts, while the overlay is still attached. */
    void onShowcaseViewHide(ShowcaseView showcaseView);

    /** Called after the overlay has been removed; isShowing() is already false. */
    void onShowcaseViewDidHide(ShowcaseView showcaseView);

    /** Called once the overlay has been added over the activity. */
    void onShowcaseViewShow(ShowcaseView showcaseView);
}
