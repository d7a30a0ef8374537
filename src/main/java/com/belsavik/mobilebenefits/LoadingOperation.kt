/*
 * Lists the kinds of loading work the app can be doing, one constant for each login, load, submit,
 * update, delete or settings step.
 */
package com.belsavik.mobilebenefits

enum class LoadingOperation {
    LoggingIn,
    Loading,
    SubmittingReceipt,
    SubmittingDocuments,
    SubmittingForm,
    SubmittingClaim,
    SubmittingReceiptWithCount,
    SubmittingDocumentWithCount,
    SubmittingExpense,
    DeletingExpense,
    UpdatingExpense,
    SubmittingLostStolen,
    ChangingLoginInformation,
    SettingSecurityQuestions,
    ValidatingAnswer,
    SubmittingHsaDistribution,
    AddingPayee,
    SubmittingPreferences
}
