/*
 * Lombok data holder for a call-logging id and status from call-logging-service.
 */
package com.coder.spare.entry.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class CallLoggingDTO {

    private String callLoggingId;

    private String callStatus;
}
