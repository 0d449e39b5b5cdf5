// Stand-in for the WelreNex ad SDK (outside SDK, not rebuilt): receives ad state reports.
package com.WelreNex.ad.state;

public interface EventHandler {

    void setState(AdState state);

    void setReportIndex(int reportIndex);
}
