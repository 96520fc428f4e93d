// Stand-in for the Getui push SDK's GTNotificationMessage, which no registry serves.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
