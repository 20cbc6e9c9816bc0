// Plain stand-in for the Getui push SDK's GTCmdMessage, not the SDK: the type of a command receipt.
// The stand-in sends none.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
