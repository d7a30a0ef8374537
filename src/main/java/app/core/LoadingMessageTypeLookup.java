package app.core;

import android.content.Context;

import com.belsavik.mobilebenefits.LoadingOperation;
import com.belsavik.mobilebenefits.nba.R;

// Message and progress style of the loading view for each operation, and the operation a
// screen (or list item) submits, told by its content name.
public class LoadingMessageTypeLookup {

    public static String getMessage(Context context, LoadingOperation operation, Object... formatArgs) {
        return context.getString(getMessageRes(operation), formatArgs);
    }

    public static String getLoadingMessage(Context context, LoadingOperation operation, Object... formatArgs) {
        return getMessage(context, operation, formatArgs);
    }

    // File uploads report their progress on a horizontal bar.
    public static boolean isHorizontal(LoadingOperation operation) {
        if (operation == null) return false;
        switch (operation) {
            case SubmittingReceipt:
            case SubmittingDocuments:
            case SubmittingReceiptWithCount:
            case SubmittingDocumentWithCount:
                return true;
            default:
                return false;
        }
    }

    public static boolean isHorizontalProgress(LoadingOperation operation) {
        return isHorizontal(operation);
    }

    public static LoadingOperation getLoadingOperation(String content) {
        if (content == null) return LoadingOperation.SubmittingForm;
        if (content.startsWith("HsaDistribution")) return LoadingOperation.SubmittingHsaDistribution;
        if (content.contains("LostStolen")) return LoadingOperation.SubmittingLostStolen;
        if (content.contains("Payee")) return LoadingOperation.AddingPayee;
        if (content.contains("NotificationPreference")) return LoadingOperation.SubmittingPreferences;
        if (content.contains("SecurityQuestions")) return LoadingOperation.SettingSecurityQuestions;
        if (content.contains("Challenge") || content.contains("Answer")) return LoadingOperation.ValidatingAnswer;
        if (content.contains("LoginInformation") || content.contains("Password") || content.contains("Username"))
            return LoadingOperation.ChangingLoginInformation;
        if (content.contains("Expense")) {
            return content.contains("Update") ? LoadingOperation.UpdatingExpense : LoadingOperation.SubmittingExpense;
        }
        if (content.contains("Receipt")) return LoadingOperation.SubmittingReceipt;
        if (content.contains("Document")) return LoadingOperation.SubmittingDocuments;
        if (content.startsWith("Claim")) return LoadingOperation.SubmittingClaim;
        return LoadingOperation.SubmittingForm;
    }

    public static LoadingOperation loadingOperationForScreen(String content) {
        return getLoadingOperation(content);
    }

    public static LoadingOperation loadingOperationForItem(String content) {
        return getLoadingOperation(content);
    }

    private static int getMessageRes(LoadingOperation operation) {
        if (operation == null) return R.string.all_loading;
        switch (operation) {
            case LoggingIn: return R.string.loading_loggingin;
            case SubmittingReceipt: return R.string.loading_submittingreceipt;
            case SubmittingDocuments: return R.string.loading_submittingdocuments;
            case SubmittingForm: return R.string.loading_submittingform;
            case SubmittingClaim: return R.string.loading_submittingclaim;
            case SubmittingReceiptWithCount: return R.string.loading_submittingreceiptwithcount;
            case SubmittingDocumentWithCount: return R.string.loading_submittingdocumentwithcount;
            case SubmittingExpense: return R.string.loading_submittingexpense;
            case DeletingExpense: return R.string.loading_deletingexpense;
            case UpdatingExpense: return R.string.loading_updatingexpense;
            case SubmittingLostStolen: return R.string.loading_submittingloststolen;
            case ChangingLoginInformation: return R.string.loading_changinglogininformation;
            case SettingSecurityQuestions: return R.string.loading_settingsecurityquestions;
            case ValidatingAnswer: return R.string.loading_validatinganswer;
            case SubmittingHsaDistribution: return R.string.loading_submittinghsadistribution;
            case AddingPayee: return R.string.loading_addingpayee;
            case SubmittingPreferences: return R.string.loading_submittingpreferences;
            default: return R.string.all_loading;
        }
    }
}
