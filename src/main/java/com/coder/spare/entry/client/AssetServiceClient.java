/*
 * Feign client for the asset-service peer; Spring builds its implementation at startup from these
 * annotations.
 */
package com.coder.spare.entry.client;

import com.coder.spare.entry.dto.AssetDTO;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;

@FeignClient(name = "asset-service")
public interface AssetServiceClient {

    /**
     * Takes the three slash-separated parts of an asset id, e.g. AST, 2026, 001.
     */
    @GetMapping("/asset_service/single/{prefix}/{year}/{code}")
    AssetDTO getSingleAsset(
            @PathVariable("prefix") String prefix,
            @PathVariable("year") String year,
            @PathVariable("code") String code);
}
