// Stand-in for the Getui push SDK's GTTransmitMessage, which no registry serves.
package com.igexin.sdk.message;

public class GTTransmitMessage {
}
