/*
 * Lombok data holder for an asset id and name from asset-service responses.
 */
package com.coder.spare.entry.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class AssetDTO {

    private String assetId;

    private String assetName;
}
