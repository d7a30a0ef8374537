package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

/**
 * What a click on a list item does; the owning screen maps each type to its IListItemOnClickBehavior.
 */
public enum ListItemOnClickBehaviorType {
    Unspecified,
    NextPage,
    MailTo,
    Tel,
    ChangePasscode,
    ExternalLink,
    PostToUri,
    PostToUriWithConfirm,
    UrlControl,
    ContainsMediaType,
    NewReceipt,
    ShowLocalImageFile,
    DownloadFile,
    ShowMessage,
    InputDatePicker,
    InputChooser,
    AddLinkedResource
}
