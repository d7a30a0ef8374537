/*
 * Theme palette that arrives as color strings and is turned into Android ARGB ints on demand.
 * Moshi fills the private String fields from the PascalCase JSON keys, and nothing else in the
 * class writes them. Each public getter passes its single field through the shared getColor
 * helper. Parsing runs on every call and nothing is cached, so a bad value only shows up when the
 * matching getter runs, not when the JSON is read.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.productinstance;

import android.graphics.Color;

import com.squareup.moshi.Json;

public class ColorsBundle {
    //@formatter:off
    @Json(name="TopBarBackground"                 ) private String topBarBackground                 ;
    /**
     * Each value must parse as a hex color once a leading '#' is ensured, for example "1A2B3C" or
     * "#801A2B3C".
     */
    @Json(name="TopBarText"                       ) private String topBarText                       ;
    @Json(name="BottomBarBackground"              ) private String bottomBarBackground              ;
    @Json(name="BottomBarUnselectedItem"          ) private String bottomBarUnselectedItem          ;
    @Json(name="BottomBarSelectedItem"            ) private String bottomBarSelectedItem            ;
    @Json(name="PrimaryText"                      ) private String primaryText                      ;
    @Json(name="SecondaryText"                    ) private String secondaryText                    ;
    @Json(name="TertiaryText"                     ) private String tertiaryText                     ;
    @Json(name="CardHeaderText"                   ) private String cardHeaderText                   ;
    @Json(name="CardHeaderBackground"             ) private String cardHeaderBackground             ;
    @Json(name="CardBackground"                   ) private String cardBackground                   ;
    @Json(name="HomeScreenActionButton"           ) private String homeScreenActionButton           ;
    @Json(name="ActionButtonText"                 ) private String actionButtonText                 ;
    @Json(name="RaisedButtonEnabledBackground"    ) private String raisedButtonEnabledBackground    ;
    @Json(name="RaisedButtonEnabledText"          ) private String raisedButtonEnabledText          ;
    @Json(name="RaisedButtonDisabledBackground"   ) private String raisedButtonDisabledBackground   ;
    @Json(name="RaisedButtonDisabledText"         ) private String raisedButtonDisabledText         ;
    @Json(name="LoginBackground"                  ) private String loginBackground                  ;
    @Json(name="LoginNewUserText"                 ) private String loginNewUserText                 ;
    @Json(name="LoginNewUserBackground"           ) private String loginNewUserBackground           ;
    @Json(name="TitleBarBackground"               ) private String titleBarBackground               ;
    @Json(name="TitleBarText"                     ) private String titleBarText                     ;
    @Json(name="ErrorText"                        ) private String errorText                        ;


    /**
     * Every getter returns an ARGB int. For example, a stored "FF0000" becomes "#FF0000" and
     * yields 0xFFFF0000, because a six-digit value gets full alpha. A missing or malformed field
     * makes the getter throw rather than return a fallback color.
     */
    public int getTopBarBackground                   () { return getColor(topBarBackground                   ); }
    public int getTopBarText                         () { return getColor(topBarText                         ); }
    public int getBottomBarBackground                () { return getColor(bottomBarBackground                ); }
    public int getBottomBarUnselectedItem            () { return getColor(bottomBarUnselectedItem            ); }
    public int getBottomBarSelectedItem              () { return getColor(bottomBarSelectedItem              ); }
    public int getPrimaryText                        () { return getColor(primaryText                        ); }
    public int getSecondaryText                      () { return getColor(secondaryText                      ); }
    public int getTertiaryText                       () { return getColor(tertiaryText                       ); }
    public int getCardHeaderText                     () { return getColor(cardHeaderText                     ); }
    public int getCardHeaderBackground               () { return getColor(cardHeaderBackground               ); }
    public int getCardBackground                     () { return getColor(cardBackground                     ); }
    public int getHomeScreenActionButton             () { return getColor(homeScreenActionButton             ); }
    public int getActionButtonText                   () { return getColor(actionButtonText                   ); }
    public int getRaisedButtonEnabledBackground      () { return getColor(raisedButtonEnabledBackground      ); }
    public int getRaisedButtonEnabledText            () { return getColor(raisedButtonEnabledText            ); }
    public int getRaisedButtonDisabledBackground     () { return getColor(raisedButtonDisabledBackground     ); }
    public int getRaisedButtonDisabledText           () { return getColor(raisedButtonDisabledText           ); }
    public int getLoginBackground                    () { return getColor(loginBackground                    ); }
    public int getLoginNewUserText                   () { return getColor(loginNewUserText                   ); }
    public int getLoginNewUserBackground             () { return getColor(loginNewUserBackground             ); }
    public int getTitleBarBackground                 () { return getColor(titleBarBackground                 ); }
    public int getTitleBarText                       () { return getColor(titleBarText                       ); }
    public int getErrorText                          () { return getColor(errorText                          ); }

    //@formatter:on

    private int getColor(String colorString) {
        // Adds '#' only when it is absent, so "#00FF00" and "00FF00" give the same result. A null
        // string fails here with a NullPointerException before any parsing happens.
        if (!colorString.startsWith("#")) {
            // The prefix is added to anything that does not start with '#', so a color name such
            // as "red" becomes "#red" and parseColor rejects it.
            colorString = "#" + colorString;
        }
        // Color.parseColor accepts #RRGGBB and #AARRGGBB; for example, "#80000000" is black at
        // about half opacity. Other lengths or non-hex digits throw an IllegalArgumentException,
        // which reaches the caller.
        return Color.parseColor(colorString);
    }
}
