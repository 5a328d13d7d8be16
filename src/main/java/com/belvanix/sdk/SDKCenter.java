/*
 * A singleton created on first use that owns one PayManager, built in its constructor; every later
 * getInstance call returns that same object.
 */
package com.belvanix.sdk;

public class SDKCenter
{
    private static SDKCenter m_instance = null;

    private PayManager m_payManager = null;

    private SDKCenter()
    {
        m_payManager = new PayManager();
    }

    public static SDKCenter getInstance()
    {
        if ( m_instance == null )
        {
            m_instance = new SDKCenter();
        }

        return m_instance;
    }

    public PayManager getPayManager()
    {
        return m_payManager;
    }

    public class PayManager
    {



    }
}
