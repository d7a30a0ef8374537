package com.belsavik.mobilebenefits.webservice.datacontract.productinstance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MobileProductInstanceBundleTest {

    @Test
    public void parametersAreLookedUpByNameAndSurviveARoundTrip() {
        MobileProductInstanceBundle bundle = MobileProductInstanceBundle.fromSerializedString(
                "{\"MobileProductInstanceId\":\"p1\",\"Parameters\":["
                        + "{\"Name\":\"CredentialType\",\"Value\":\"TicketPin\"},"
                        + "{\"Name\":\"AppAuthIsEnabled\",\"Value\":\"false\"}]}");

        assertEquals("TicketPin", bundle.getParameter("CredentialType"));
        assertNull(bundle.getParameter("IdpServiceUri"));
        assertEquals("false", MobileProductInstanceBundle.fromSerializedString(bundle.toSerializedString())
                .getParameter("AppAuthIsEnabled"));
    }

    @Test
    public void lenientJsonIsRefused() {
        assertNull(MobileProductInstanceBundle.fromSerializedString(
                "{MobileProductInstanceId:p1,Parameters:[{Name:CredentialType,Value:TicketPin}]}"));
    }
}
