package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import static org.junit.Assert.assertEquals;

import com.belsavik.mobilebenefits.webservice.datacontract.StrictJsonAdapter;
import com.squareup.moshi.Moshi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.EnumMap;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/** Issue 5: the rules the screen engine rests on, read from the service's JSON as the app reads it. */
@RunWith(RobolectricTestRunner.class)
public class ListItemTest {
    private static final Moshi MOSHI = new Moshi.Builder().add(StrictJsonAdapter.FACTORY).build();
    private static final String SCREEN = "application/vnd.lh1.screen+json";

    /** The behaviour a tap runs, by the code's order of precedence. */
    private static String behaviourOf(String json) throws Exception {
        ListItem item = MOSHI.adapter(ListItem.class).fromJson(json);
        String[] ran = {"none"};
        Map<ListItemOnClickBehaviorType, IListItemOnClickBehavior> behaviours = new EnumMap<>(ListItemOnClickBehaviorType.class);
        for (ListItemOnClickBehaviorType type : ListItemOnClickBehaviorType.values()) {
            if (type != ListItemOnClickBehaviorType.Unspecified) behaviours.put(type, tapped -> ran[0] = type.name());
        }
        item.setListItemOnClickBehaviorTypeToBehaviorMap(behaviours);
        item.setCommunicationLh1AcceptHeaderScreen(SCREEN);
        item.executeOnClickBehavior();
        return ran[0];
    }

    @Test
    public void tapRunsTheBehaviourOfTheFirstMatchingRule() throws Exception {
        String message = "\"Message\":{\"Title\":\"Sure?\",\"Text\":\"Really\"}";
        assertEquals("NextPage", behaviourOf("{\"Style\":\"NextPage\",\"Uri\":\"mailto:a@example.com\"}"));
        assertEquals("MailTo", behaviourOf("{\"Uri\":\"mailto:a@example.com\",\"OnClick\":\"PostToUri\"}"));
        assertEquals("Tel", behaviourOf("{\"Uri\":\"tel:5551234\"}"));
        assertEquals("ExternalLink", behaviourOf("{\"Content\":\"InvestmentsFundDetailsProspectus\",\"Uri\":\"https://example.com/p\"}"));
        assertEquals("PostToUri", behaviourOf("{\"OnClick\":\"PostToUri\",\"Uri\":\"https://example.com/d\"}"));
        assertEquals("PostToUriWithConfirm", behaviourOf("{\"OnClick\":\"PostToUriWithConfirm\",\"Uri\":\"https://example.com/d\"," + message + "}"));
        assertEquals("DownloadFile", behaviourOf("{\"OnClick\":\"PostToUriWithConfirm\",\"Uri\":\"https://example.com/d\"}"));
        assertEquals("UrlControl", behaviourOf("{\"Content\":\"UrlControl\",\"Uri\":\"https://example.com/u\"}"));
        assertEquals("ContainsMediaType", behaviourOf("{\"Uri\":\"https://example.com/s\",\"UriContentTypes\":[{\"MediaType\":\"" + SCREEN + "\"}]}"));
        assertEquals("DownloadFile", behaviourOf("{\"Uri\":\"https://example.com/f\",\"UriContentTypes\":[{\"MediaType\":\"application/pdf\"}]}"));
        assertEquals("ShowMessage", behaviourOf("{\"OnClick\":\"ShowMessage\"," + message + "}"));
        assertEquals("none", behaviourOf("{\"OnClick\":\"ShowMessage\"}"));
        assertEquals("InputDatePicker", behaviourOf("{\"OnClick\":\"GetInput\",\"Input\":{\"Style\":\"DatePicker\",\"DatePicker\":{}}}"));
        assertEquals("none", behaviourOf("{\"Lines\":[{\"Name\":\"Text only\"}]}"));
    }

    @Test
    public void onlyMissingRequiredValuesAreRefusedEachWithItsTitle() throws Exception {
        Screen screen = MOSHI.adapter(Screen.class).fromJson("{\"Lists\":[{\"ListItems\":["
                + "{\"Input\":{\"Style\":\"TextField\",\"Required\":true,\"TextField\":{\"Hint\":\"Answer\"}}},"
                + "{\"Input\":{\"Style\":\"TextField\",\"Required\":true,\"TextField\":{\"Hint\":\"Name\",\"DefaultValue\":\"Pat\"}}},"
                + "{\"Input\":{\"Style\":\"TextField\",\"Required\":false,\"TextField\":{\"Hint\":\"Note\"}}},"
                + "{\"Input\":{\"Style\":\"DatePicker\",\"Required\":true,\"Title\":\"Date of service\",\"DatePicker\":{}}}]}]}");
        Map<String, String> messages = new HashMap<>();
        messages.put("NotSpecified", "Not specified");

        screen.setAllListItemsShouldShowValidationErrorMessageAndSetValidationErrorMessage(true, messages);
        assertEquals("Answer\nNot specified\n\nDate of service\nNot specified", screen.getInputValidationErrorMessage());

        screen.lists.get(0).listItems.get(0).input.textField.setValue("  ");
        screen.lists.get(0).listItems.remove(3);
        screen.setAllListItemsShouldShowValidationErrorMessageAndSetValidationErrorMessage(true, messages);
        assertEquals(true, screen.getHasInputValidationError());
        screen.lists.get(0).listItems.get(0).input.textField.setValue("Rex");
        screen.setAllListItemsShouldShowValidationErrorMessageAndSetValidationErrorMessage(true, messages);
        assertEquals(false, screen.getHasInputValidationError());
    }

    @Test
    public void aClaimAmountByExpenseCountsEveryDayOfItsRange() throws Exception {
        ClaimAmountByExpenseInput input = MOSHI.adapter(ClaimAmountByExpenseInput.class).fromJson("{\"AmountInput\":{\"DefaultValue\":\"\"},"
                + "\"StartDateInput\":{},\"EndDateInput\":{},\"CategoryAndTypeInput\":{\"ValueSet\":{\"Values\":["
                + "{\"Selected\":true,\"AdditionalData\":10,\"ValueSet\":{\"Values\":[]}}]}}}");
        input.currentlySelectedValue = input.categoryAndTypeInput.valueSet.values.get(0);
        input.setStartDate(new GregorianCalendar(2026, Calendar.MARCH, 7));
        input.setEndDate(new GregorianCalendar(2026, Calendar.MARCH, 9));
        assertEquals("$30.00", input.getTotalAmount());
        input.setEndDate(new GregorianCalendar(2026, Calendar.MARCH, 7));
        assertEquals("$10.00", input.getTotalAmount());
    }
}
