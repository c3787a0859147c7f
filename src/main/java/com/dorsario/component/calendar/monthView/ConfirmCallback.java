package com.dorsario.component.calendar.monthView;

public interface ConfirmCallback {
}
