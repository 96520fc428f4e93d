/*
 * Log event recording the app's start point, with the start platform fixed by create.
 */
package com.cytavel.bundlelibrary.ubt;

import com.cytavel.corebundle.ubt.LogEvents;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApplicationStartEvent extends LogEvents {

    private int startPoint;
    private int startPlatform;

    public ApplicationStartEvent() {
    }

    public static ApplicationStartEvent create(int startPoint){
        ApplicationStartEvent event = new ApplicationStartEvent();
        event.setStartPoint(startPoint);
        // create always sets platform 62, while the no-argument constructor leaves both fields at
        // 0.
        event.setStartPlatform(62);
        return event;
    }

}
