package com.belsavik.mobilebenefits.fragment.barcode;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belsavik.mobilebenefits.nba.R;

import javax.inject.Inject;

import app.core.ThemeStyler;
import barcode.manual.BarcodeEntryViewModel;

/**
 * Fragment where the user types the product's barcode instead of scanning it.
 */
public class BarcodeManualEntryFragment extends Hilt_BarcodeManualEntryFragment {
    @Inject
    protected ThemeStyler colorManager;

    private final BarcodeEntryViewModel viewModel = new BarcodeEntryViewModel();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_barcodemanualentry, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BarcodeScannerListener listener = (BarcodeScannerListener) requireActivity();

        TextInputLayout codeLayout = view.findViewById(R.id.textinputlayout_barcodemanualentry_code);
        TextInputEditText codeEditText = view.findViewById(R.id.textinputedittext_barcodemanualentry_code);
        MaterialButton submitButton = view.findViewById(R.id.button_barcodemanualentry_submit);
        MaterialButton whereFindCodeButton = view.findViewById(R.id.button_barcodemanualentry_wherefindcode);

        colorManager.applyTextInputLayout(codeLayout);
        colorManager.applyRaisedButton(submitButton);
        colorManager.applyButtonText(whereFindCodeButton);

        viewModel.getErrorMessage().observe(getViewLifecycleOwner(),
                errorResId -> codeLayout.setError(errorResId != null ? getString(errorResId) : null));
        viewModel.isValid().observe(getViewLifecycleOwner(), submitButton::setEnabled);
        viewModel.validate();

        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                viewModel.getProduct().setBarcode(s.toString());
                viewModel.validate();
            }
        });

        submitButton.setOnClickListener(v -> {
            if (viewModel.validate()) {
                listener.onBarcodeSubmit(viewModel.getProduct().getBarcode());
            }
        });
        whereFindCodeButton.setOnClickListener(v -> listener.showWhereDoIFindCodeDialog());
    }
}
