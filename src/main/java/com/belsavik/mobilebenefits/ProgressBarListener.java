/*
 * Relays progress callbacks to an Android ProgressBar given at construction or replaced later
 * through setProgressBar. While the bar is null, onProgress does nothing, so the bar can be
 * detached by setting null.
 */
package com.belsavik.mobilebenefits;

import android.widget.ProgressBar;

import com.belsavik.mobilebenefits.webservice.ProgressListener;

public class ProgressBarListener implements ProgressListener
{
    private ProgressBar progressBar;

    public ProgressBarListener(ProgressBar progressBar)
    {
        this.progressBar = progressBar;
    }

    @Override
    public void onProgress(int progress)
    {
        if (this.progressBar != null)
        {
            this.progressBar.setProgress(progress);
        }
    }

    public void setProgressBar(ProgressBar pb)
    {
        this.progressBar = pb;
    }
}
