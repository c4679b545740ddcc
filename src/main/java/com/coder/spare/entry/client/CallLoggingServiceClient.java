/*
 * Feign client for the call-logging-service peer; Spring builds its implementation at startup from
 * these annotations.
 */
package com.coder.spare.entry.client;

import com.coder.spare.entry.dto.CallLoggingDTO;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;

@FeignClient(name = "call-logging-service")
public interface CallLoggingServiceClient {

    /**
     * Takes the three slash-separated parts of a call-logging id, e.g. CALL, 2026, 002.
     */
    @GetMapping("/call_logging_service/single/{prefix}/{year}/{code}")
    CallLoggingDTO getSingleCallLoggingById(
            @PathVariable("prefix") String prefix,
            @PathVariable("year") String year,
            @PathVariable("code") String code);
}
