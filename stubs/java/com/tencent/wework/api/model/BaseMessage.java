package com.tencent.wework.api.model;

/** Stand-in for the WeWork SDK (a sign-in service, not rebuilt). */
public abstract class BaseMessage {
}
