package com.elnelin;

public final class AndroidWidgetMulti$$ExternalSyntheticBackport0 {
}
