package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

/**
 * How a list item is drawn; the list adapter maps each type to its IListItemViewBuilder.
 */
public enum ListItemViewBuilderType {
    Unspecified,
    TextFieldInput,
    DatePickerInput,
    ChooserInput,
    ClaimAmountByExpenseInput,
    CheckboxInput,
    Lines,
    AttributedLine,
    Actions,
    HtmlContent
}
