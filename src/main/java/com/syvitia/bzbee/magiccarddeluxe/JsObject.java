package com.syvitia.bzbee.magiccarddeluxe;

/**
 * The object the game's web dialogs hand to their WebView as "Android". The pages' calls into it
 * are not known from this repository, so it offers none.
 */
public class JsObject {
}
