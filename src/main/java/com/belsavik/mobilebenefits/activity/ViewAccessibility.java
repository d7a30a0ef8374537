package com.belsavik.mobilebenefits.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.ViewCompat;

import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.ColorsBundle;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;

import app.core.ThemeStyler;
import app.startup.StartupBundleManager;
import app.startup.StartupConfigStore;

// Styles views with the product instance colours (as ThemeStyler) and marks headings for
// accessibility services; the static methods serve screens that hold no instance.
public class ViewAccessibility extends ThemeStyler {
    private static final int[][] CHECKED_STATES = {{android.R.attr.state_checked}, {}};
    private static ViewAccessibility shared;

    private final StartupBundleManager startupBundleManager;

    public ViewAccessibility() {
        this(StartupConfigStore.getInstance());
    }

    private ViewAccessibility(StartupBundleManager startupBundleManager) {
        super(startupBundleManager);
        this.startupBundleManager = startupBundleManager;
    }

    private static ViewAccessibility shared() {
        if (shared == null) {
            shared = new ViewAccessibility();
        }
        return shared;
    }

    private ColorsBundle colors() {
        return startupBundleManager.getColorsBundle();
    }

    // Screens

    public void styleBackground(View view) {
        ColorsBundle colors = colors();
        if (colors != null) view.setBackgroundColor(colors.getLoginBackground());
    }

    public void styleSection(View view) {
        ColorsBundle colors = colors();
        if (colors != null) view.setBackgroundColor(colors.getLoginNewUserBackground());
    }

    public void setHeaderContainer(View view) {
        styleHeaderLayout(view);
    }

    public void setHeading(TextView view) {
        styleHeading(view);
        ViewCompat.setAccessibilityHeading(view, true);
    }

    public void setSubheading(TextView view) {
        styleSubheading(view);
    }

    public void setListContainer(ListView view) {
        applyListBackground(view);
    }

    // Buttons

    public void styleTextButton(MaterialButton button) {
        applyButtonText(button);
    }

    public void styleIconButton(MaterialButton button) {
        applyButtonText(button);
    }

    // Passcode squares: outlined, filled with the outline colour for each digit entered.

    public void stylePasscodeSquare(MaterialCardView square) {
        ColorsBundle colors = colors();
        if (colors != null) square.setStrokeColor(colors.getRaisedButtonEnabledBackground());
    }

    public void setPasscodeSquareFilled(MaterialCardView square, Boolean filled) {
        square.setCardBackgroundColor(filled ? square.getStrokeColor() : Color.TRANSPARENT);
    }

    // For screens without an instance

    public static void styleMenu(Menu menu) {
        ColorsBundle colors = shared().colors();
        if (colors == null) return;
        for (int i = 0; i < menu.size(); i++) {
            Drawable icon = menu.getItem(i).getIcon();
            if (icon != null) icon.mutate().setTint(colors.getTopBarText());
        }
    }

    public static void applyToSwitch(SwitchCompat view) {
        ColorsBundle colors = shared().colors();
        if (colors == null) return;
        ColorStateList states = new ColorStateList(CHECKED_STATES,
                new int[]{colors.getRaisedButtonEnabledBackground(), colors.getSecondaryText()});
        view.setTextColor(colors.getPrimaryText());
        view.setThumbTintList(states);
        view.setTrackTintList(states);
    }

    public static void applyToTextInputLayout(TextInputLayout layout) {
        shared().applyTextInputLayout(layout);
    }

    public static void applyToTextButton(MaterialButton button) {
        shared().applyButtonText(button);
    }

    public static void applyToPrimaryButton(MaterialButton button) {
        shared().applyRaisedButton(button);
    }
}
