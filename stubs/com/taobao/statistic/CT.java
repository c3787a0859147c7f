// Stand-in for the TBS (user tracking) statistics SDK's control types (see TBS).
package com.taobao.statistic;

public enum CT {
    Button, ListItem, Other
}
