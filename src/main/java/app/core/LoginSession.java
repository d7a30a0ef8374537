/*
 * Holds one login result in a shared instance that is created on first use and exposes the user's
 * full name and last-login message from it. Both getters return null until a result is stored.
 */
package app.core;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult;

public class LoginSession
{
    private ConsumerLoginResult loginResult;

    private LoginSession() { }

    public static LoginSession getInstance()
    {
        if (instance == null)
            instance = new LoginSession();
        return instance;
    }

    public static void clearInstance()
    {
        // The next getInstance call creates a fresh session with no result.
        instance = null;
    }

    public String getFullName()
    {
        return loginResult == null ? null : loginResult.consumerFullName;
    }

    public String getLastLoginMessage()
    {
        return loginResult == null ? null : loginResult.lastLoginDisplayMessage;
    }

    public void setLoginResult(ConsumerLoginResult loginResult)
    {
        // Only the first non-null result is kept; later calls are ignored until clearInstance.
        if (this.loginResult == null)
            this.loginResult = loginResult;
    }

    private static LoginSession instance;
}
