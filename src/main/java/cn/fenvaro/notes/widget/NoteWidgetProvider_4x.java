package cn.fenvaro.notes.widget;

import android.appwidget.AppWidgetProvider;

/** The widget of the notes: MainActivity addresses its update broadcast to it. */
public class NoteWidgetProvider_4x extends AppWidgetProvider {
}
