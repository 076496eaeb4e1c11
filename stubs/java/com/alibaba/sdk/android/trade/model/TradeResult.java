// Stand-in for the Alibaba SDK's TradeResult (com.alibaba.sdk.android.trade.model.TradeResult): the
// app uses it only as a type, and the stand-in never pays.
package com.alibaba.sdk.android.trade.model;

public class TradeResult {
}
