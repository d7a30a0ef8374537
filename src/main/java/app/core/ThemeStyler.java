package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.belsavik.mobilebenefits.webservice.datacontract.productinstance.ColorsBundle;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;

import javax.inject.Inject;

import app.startup.StartupBundleManager;

// Applies the product instance colours of the startup bundle to views; views keep their
// layout colours while no bundle has been received.
public class ThemeStyler {
    private static final int[][] ENABLED_STATES = {{-android.R.attr.state_enabled}, {}};
    private static final int[][] CHECKED_STATES = {{android.R.attr.state_checked}, {}};

    private final StartupBundleManager startupBundleManager;

    @Inject
    public ThemeStyler(StartupBundleManager startupBundleManager) {
        this.startupBundleManager = startupBundleManager;
    }

    private ColorsBundle colors() {
        return startupBundleManager.getColorsBundle();
    }

    public void applyToolbar(Toolbar toolbar) {
        ColorsBundle colors = colors();
        if (colors == null) return;
        int text = colors.getTopBarText();
        toolbar.setBackgroundColor(colors.getTopBarBackground());
        toolbar.setTitleTextColor(text);
        toolbar.setSubtitleTextColor(text);
        if (toolbar.getNavigationIcon() != null) toolbar.getNavigationIcon().mutate().setTint(text);
        if (toolbar.getOverflowIcon() != null) toolbar.getOverflowIcon().mutate().setTint(text);

        Context context = toolbar.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).getWindow().setStatusBarColor(colors.getTopBarBackground());
        }
    }

    public void applyBottomNavigation(BottomNavigationView view) {
        ColorsBundle colors = colors();
        if (colors == null) return;
        ColorStateList items = new ColorStateList(CHECKED_STATES,
                new int[]{colors.getBottomBarSelectedItem(), colors.getBottomBarUnselectedItem()});
        view.setBackgroundColor(colors.getBottomBarBackground());
        view.setItemIconTintList(items);
        view.setItemTextColor(items);
    }

    // Text

    public void applyPrimaryText(TextView view) {
        ColorsBundle colors = colors();
        if (colors != null) view.setTextColor(colors.getPrimaryText());
    }

    public void applySecondaryText(TextView view) {
        ColorsBundle colors = colors();
        if (colors != null) view.setTextColor(colors.getSecondaryText());
    }

    public void applyTertiaryText(TextView view) {
        ColorsBundle colors = colors();
        if (colors != null) view.setTextColor(colors.getTertiaryText());
    }

    public void applyErrorText(TextView view) {
        ColorsBundle colors = colors();
        if (colors != null) view.setTextColor(colors.getErrorText());
    }

    public void applyActionTextColor(TextView view) {
        ColorsBundle colors = colors();
        if (colors != null) view.setTextColor(colors.getHomeScreenActionButton());
    }

    public void applyLinkText(TextView view) {
        ColorsBundle colors = colors();
        if (colors != null) view.setLinkTextColor(colors.getHomeScreenActionButton());
    }

    // Text shown on an action-coloured background (e.g. the selected tab) and its counterpart.
    public void applyActionButtonText(TextView view) {
        ColorsBundle colors = colors();
        if (colors != null) view.setTextColor(colors.getActionButtonText());
    }

    public void applyActionButtonTextContrast(TextView view) {
        applyActionTextColor(view);
    }

    public void applyCardHeader(TextView view) {
        ColorsBundle colors = colors();
        if (colors == null) return;
        view.setTextColor(colors.getCardHeaderText());
        view.setBackgroundColor(colors.getCardHeaderBackground());
    }

    public void applyTitleBar(TextView view) {
        ColorsBundle colors = colors();
        if (colors == null) return;
        view.setTextColor(colors.getTitleBarText());
        view.setBackgroundColor(colors.getTitleBarBackground());
    }

    public void styleHeaderLayout(View view) {
        ColorsBundle colors = colors();
        if (colors != null) view.setBackgroundColor(colors.getTitleBarBackground());
    }

    public void styleHeading(TextView view) {
        ColorsBundle colors = colors();
        if (colors != null) view.setTextColor(colors.getTitleBarText());
    }

    public void styleSubheading(TextView view) {
        styleHeading(view);
    }

    public void applyCheckBoxText(CheckBox view) {
        applyPrimaryText(view);
    }

    // Cards and lists

    public void applyCard(MaterialCardView view) {
        ColorsBundle colors = colors();
        if (colors != null) view.setCardBackgroundColor(colors.getCardBackground());
    }

    public void applyListBackground(ListView view) {
        ColorsBundle colors = colors();
        if (colors != null) view.setBackgroundColor(colors.getCardBackground());
    }

    // Buttons

    public void applyRaisedButton(MaterialButton button) {
        ColorsBundle colors = colors();
        if (colors == null) return;
        button.setBackgroundTintList(new ColorStateList(ENABLED_STATES,
                new int[]{colors.getRaisedButtonDisabledBackground(), colors.getRaisedButtonEnabledBackground()}));
        button.setTextColor(new ColorStateList(ENABLED_STATES,
                new int[]{colors.getRaisedButtonDisabledText(), colors.getRaisedButtonEnabledText()}));
    }

    // Outlined button: the raised button colour is used for its text and outline.
    public void applySecondaryButtonColors(MaterialButton button) {
        ColorsBundle colors = colors();
        if (colors == null) return;
        ColorStateList states = new ColorStateList(ENABLED_STATES,
                new int[]{colors.getRaisedButtonDisabledBackground(), colors.getRaisedButtonEnabledBackground()});
        button.setTextColor(states);
        button.setStrokeColor(states);
    }

    // Flat (text) button.
    public void applyButtonText(MaterialButton button) {
        ColorsBundle colors = colors();
        if (colors == null) return;
        ColorStateList action = ColorStateList.valueOf(colors.getHomeScreenActionButton());
        button.setTextColor(action);
        button.setIconTint(action);
    }

    public void applyTextInputLayout(TextInputLayout layout) {
        ColorsBundle colors = colors();
        if (colors == null) return;
        layout.setBoxStrokeColor(colors.getRaisedButtonEnabledBackground());
        layout.setHintTextColor(ColorStateList.valueOf(colors.getRaisedButtonEnabledBackground()));
        layout.setErrorTextColor(ColorStateList.valueOf(colors.getErrorText()));
    }

    // Icons

    public void applyImageTint(ImageView view) {
        ColorsBundle colors = colors();
        if (colors != null) view.setImageTintList(ColorStateList.valueOf(colors.getHomeScreenActionButton()));
    }

    public void applyDrawableTint(Drawable drawable) {
        ColorsBundle colors = colors();
        if (colors != null && drawable != null) drawable.setTint(colors.getHomeScreenActionButton());
    }

    // Names the screens use for the same styles

    public void stylePrimaryText(TextView view) { applyPrimaryText(view); }

    public void styleText(TextView view) { applyPrimaryText(view); }

    public void styleTextView(TextView view) { applyPrimaryText(view); }

    public void styleNameText(TextView view) { applyPrimaryText(view); }

    public void styleHeaderText(TextView view) { applyPrimaryText(view); }

    public void styleCardHeading(TextView view) { applyPrimaryText(view); }

    public void styleAccountName(TextView view) { applyPrimaryText(view); }

    public void styleAccountNameText(TextView view) { applyPrimaryText(view); }

    public void styleSecondaryText(TextView view) { applySecondaryText(view); }

    public void styleAmount(TextView view) { applySecondaryText(view); }

    public void styleAmountText(TextView view) { applySecondaryText(view); }

    public void styleCardText(TextView view) { applySecondaryText(view); }

    public void styleErrorText(TextView view) { applyErrorText(view); }

    public void styleHeader(TextView view) { applyCardHeader(view); }

    public void styleTitle(TextView view) { applyCardHeader(view); }

    public void styleTitleText(TextView view) { applyCardHeader(view); }

    public void styleTitleTextView(TextView view) { applyCardHeader(view); }

    public void styleCardTitle(TextView view) { applyCardHeader(view); }

    public void colorSectionTitle(TextView view) { applyCardHeader(view); }

    public void applyTitleColor(TextView view) { applyCardHeader(view); }

    public void applyTitleTextColor(TextView view) { applyCardHeader(view); }

    public void styleCard(MaterialCardView view) { applyCard(view); }

    public void styleCardView(MaterialCardView view) { applyCard(view); }

    public void colorCardView(MaterialCardView view) { applyCard(view); }

    public void applyCardColor(MaterialCardView view) { applyCard(view); }

    public void applyCardColors(MaterialCardView view) { applyCard(view); }

    public void applyCardViewColor(MaterialCardView view) { applyCard(view); }

    public void applyCardViewColors(MaterialCardView view) { applyCard(view); }

    public void styleButton(MaterialButton button) { applyRaisedButton(button); }

    public void stylePrimaryButton(MaterialButton button) { applyRaisedButton(button); }

    public void colorButton(MaterialButton button) { applyRaisedButton(button); }

    public void applyButtonColor(MaterialButton button) { applyRaisedButton(button); }

    public void applyButtonColors(MaterialButton button) { applyRaisedButton(button); }

    public void applyPrimaryButtonColors(MaterialButton button) { applyRaisedButton(button); }

    public void styleSecondaryButton(MaterialButton button) { applySecondaryButtonColors(button); }

    public void applyTextInputLayoutColors(TextInputLayout layout) { applyTextInputLayout(layout); }

    public void styleTextInputLayout(TextInputLayout layout) { applyTextInputLayout(layout); }

    public void styleImage(ImageView view) { applyImageTint(view); }

    public void styleImageView(ImageView view) { applyImageTint(view); }

    public void applyAppCompatImageFilter(ImageView view) { applyImageTint(view); }
}
