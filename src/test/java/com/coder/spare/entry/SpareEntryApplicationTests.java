/*
 * Integration tests that drive the spare-entry endpoints through MockMvc, and some service methods
 * directly, against a real MariaDB test database, with both Feign clients replaced by Mockito
 * mocks. setUp empties the table before each test and stubs one asset, AST/2026/001, and one call
 * log, CALL/2026/002; the store helper writes rows straight to the repository so reads and updates
 * start from known data. The first group checks each operation's normal result, the second the
 * numbering, duplicate, missing-value and failure rules of the service.
 */
package com.coder.spare.entry;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.coder.spare.entry.client.AssetServiceClient;
import com.coder.spare.entry.client.CallLoggingServiceClient;
import com.coder.spare.entry.dto.AssetDTO;
import com.coder.spare.entry.dto.CallLoggingDTO;
import com.coder.spare.entry.dto.SpareEntryDTO;
import com.coder.spare.entry.model.SpareEntry;
import com.coder.spare.entry.repository.SpareEntryRepository;
import com.coder.spare.entry.service.SpareEntryService;

import java.time.LocalDate;
import java.time.Year;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.bean.override.mockito.MockitoBean;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest(properties = {
        "spring.datasource.url=jdbc:mariadb://localhost:3306/spare_entry_test?createDatabaseIfNotExist=true",
        "eureka.client.enabled=false" })
@AutoConfigureMockMvc
class SpareEntryApplicationTests {

    private static final String BASE = "/spare_entry_service";
    // Computed once like the service's own year, so ids built from it match generated ones;
    // literal 2026 ids appear only as stored data.
    private static final int YEAR = Year.now().getValue();
    // A fixed date shared by stored entries and posted JSON, so both give the same entryDate part
    // of the duplicate key.
    private static final LocalDate ENTRY_DATE = LocalDate.of(2026, 3, 1);

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private SpareEntryRepository spareEntryRepository;
    @Autowired
    private SpareEntryService spareEntryService;
    // Replaces the Feign bean so no peer is contacted; calls that are not stubbed return null.
    @MockitoBean
    private AssetServiceClient assetServiceClient;
    @MockitoBean
    private CallLoggingServiceClient callLoggingServiceClient;

    @BeforeEach
    void setUp() {
        // The database persists between tests, and saveAll's numbering and duplicate checks read
        // it, so it is emptied first.
        spareEntryRepository.deleteAll();
        // Matches only these exact arguments, which the service produces by splitting AST/2026/001
        // at its slashes.
        when(assetServiceClient.getSingleAsset("AST", "2026", "001"))
                .thenReturn(new AssetDTO("AST/2026/001", "Air Compressor"));
        when(callLoggingServiceClient.getSingleCallLoggingById("CALL", "2026", "002"))
                .thenReturn(new CallLoggingDTO("CALL/2026/002", "OPEN"));
    }

    // Saves straight through the repository, bypassing saveAll's numbering and duplicate check, so
    // the given id is kept; every row gets sparePartName Filter and ENTRY_DATE.
    private SpareEntry store(String id, String assetId, String callLoggingId, String createdBy) {
        SpareEntry entry = new SpareEntry();
        entry.setSpareEntryId(id);
        entry.setSpareEntryNumber(id);
        entry.setAssetId(assetId);
        entry.setCallLoggingId(callLoggingId);
        entry.setSparePartName("Filter");
        entry.setEntryDate(ENTRY_DATE);
        entry.setCreatedBy(createdBy);
        return spareEntryRepository.save(entry);
    }

    // ===== One test a job =====

    @Test
    void saveAllNumbersEntriesOfThisYearAndComputesTotalCost() throws Exception {
        // The first record has quantity 3 and unitPrice 2.5, giving totalCost 7.5; the second has
        // neither and gets the next number, 002.
        mockMvc.perform(post(BASE + "/saveAll").contentType(MediaType.APPLICATION_JSON).content("""
                [{"assetId":"AST/2026/001","sparePartName":"Filter","entryDate":"2026-03-01",
                  "quantity":3,"unitPrice":2.5,"createdBy":"u1"},
                 {"assetId":"AST/2026/002","sparePartName":"Belt","entryDate":"2026-03-01","createdBy":"u1"}]
                """))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.savedSpareEntries[0].spareEntryId").value("SPARE/" + YEAR + "/001"))
                .andExpect(jsonPath("$.savedSpareEntries[0].spareEntryNumber").value("SPARE/" + YEAR + "/001"))
                .andExpect(jsonPath("$.savedSpareEntries[0].totalCost").value(7.5))
                .andExpect(jsonPath("$.savedSpareEntries[0].createdDate").value(LocalDate.now().toString()))
                .andExpect(jsonPath("$.savedSpareEntries[1].spareEntryId").value("SPARE/" + YEAR + "/002"))
                .andExpect(jsonPath("$.duplicateMessages").isEmpty());
        // Both rows reached the database, not only the response.
        assertThat(spareEntryRepository.count()).isEqualTo(2);
    }

    @Test
    void singleAnswersTheEntryEnrichedFromBothPeers() throws Exception {
        store("SPARE/2026/001", "AST/2026/001", "CALL/2026/002", "u1");

        // The id's own slashes appear as path segments, followed by the creator u1; both info
        // objects come from the setUp stubs.
        mockMvc.perform(get(BASE + "/single/SPARE/2026/001/u1"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.spareEntryId").value("SPARE/2026/001"))
                .andExpect(jsonPath("$.assetInfo.assetName").value("Air Compressor"))
                .andExpect(jsonPath("$.callLoggingInfo.callStatus").value("OPEN"));
    }

    @Test
    void getAllSpareEntryByLoginIdAnswersOnlyThatCreatorsEntriesEnriched() throws Exception {
        store("SPARE/2026/001", "AST/2026/001", null, "u1");
        // u2's entry shares the asset but must be left out; its null callLoggingId means no
        // call-logging lookup.
        store("SPARE/2026/002", "AST/2026/001", null, "u2");

        mockMvc.perform(get(BASE + "/getAllSpareEntryByLoginId/u1"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.length()").value(1))
                .andExpect(jsonPath("$[0].spareEntryId").value("SPARE/2026/001"))
                .andExpect(jsonPath("$[0].assetInfo.assetName").value("Air Compressor"));
    }

    @Test
    void updateCopiesFieldsRecomputesTotalCostAndSetsUpdatedDate() throws Exception {
        store("SPARE/2026/001", "AST/2026/001", null, "u1");

        // 4 × 10 gives 40.0; fields the body omits, such as entryDate and callLoggingId, are
        // overwritten with null by update.
        mockMvc.perform(put(BASE + "/update/SPARE/2026/001").contentType(MediaType.APPLICATION_JSON).content("""
                {"assetId":"AST/2026/003","sparePartName":"Belt","quantity":4,"unitPrice":10,"updatedBy":"u9"}
                """))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.totalCost").value(40.0));

        // Read back from the repository to show the changes were saved, not just returned.
        SpareEntry updated = spareEntryRepository.findById("SPARE/2026/001").orElseThrow();
        assertThat(updated.getAssetId()).isEqualTo("AST/2026/003");
        assertThat(updated.getSparePartName()).isEqualTo("Belt");
        assertThat(updated.getUpdatedBy()).isEqualTo("u9");
        assertThat(updated.getUpdatedDate()).isEqualTo(LocalDate.now());
    }

    @Test
    void deleteMultipleRemovesTheGivenEntries() throws Exception {
        store("SPARE/2026/001", null, null, "u1");
        store("SPARE/2026/002", null, null, "u1");
        store("SPARE/2026/003", null, null, "u1");

        // Removes 001 and 003 in one request; the body is the boolean true returned by
        // multipleDelete.
        mockMvc.perform(post(BASE + "/delete-multiple-spareEntry").contentType(MediaType.APPLICATION_JSON)
                        .content("[\"SPARE/2026/001\",\"SPARE/2026/003\"]"))
                .andExpect(status().isOk())
                .andExpect(content().string("true"));

        assertThat(spareEntryRepository.findAll()).extracting(SpareEntry::getSpareEntryId)
                .containsExactly("SPARE/2026/002");
    }

    @Test
    void fetchAllSpareEntriesAnswersEveryEntryEnriched() {
        store("SPARE/2026/001", "AST/2026/001", null, "u1");
        store("SPARE/2026/002", null, null, "u2");

        List<SpareEntryDTO> all = spareEntryService.fetchAllSpareEntries();

        assertThat(all).extracting(SpareEntryDTO::getSpareEntryId)
                .containsExactlyInAnyOrder("SPARE/2026/001", "SPARE/2026/002");
        // The entry with no assetId gets null info; Lombok's @Data equality lets the stubbed
        // AssetDTO compare by field values.
        assertThat(all).extracting(SpareEntryDTO::getAssetInfo)
                .containsExactlyInAnyOrder(new AssetDTO("AST/2026/001", "Air Compressor"), null);
    }

    @Test
    void updateStatusSetsTheStoredStatus() {
        store("SPARE/2026/001", null, null, "u1");

        spareEntryService.updateStatus("SPARE/2026/001", "USED");

        // Reads the row back to prove the status was saved.
        assertThat(spareEntryRepository.findById("SPARE/2026/001").orElseThrow().getSpareStatus()).isEqualTo("USED");
    }

    // ===== Rules and error paths =====

    @Test
    void saveAllContinuesFromTheNewestIdOfThisYear() throws Exception {
        // Stored out of order; the newest of this year is 007, so the next id is 008, and last
        // year's 050 must not be picked.
        store("SPARE/" + YEAR + "/007", null, null, "u1");
        store("SPARE/" + YEAR + "/003", null, null, "u1");
        store("SPARE/" + (YEAR - 1) + "/050", null, null, "u1");

        mockMvc.perform(post(BASE + "/saveAll").contentType(MediaType.APPLICATION_JSON)
                        .content("[{\"sparePartName\":\"Nut\",\"createdBy\":\"u1\"}]"))
                .andExpect(jsonPath("$.savedSpareEntries[0].spareEntryId").value("SPARE/" + YEAR + "/008"));

        // With 999 and 1000 stored, the test expects 1000 as newest and 1001 next, so the padding
        // does not cap the number at three digits.
        store("SPARE/" + YEAR + "/999", null, null, "u1");
        store("SPARE/" + YEAR + "/1000", null, null, "u1");
        mockMvc.perform(post(BASE + "/saveAll").contentType(MediaType.APPLICATION_JSON)
                        .content("[{\"sparePartName\":\"Bolt\",\"createdBy\":\"u1\"}]"))
                .andExpect(jsonPath("$.savedSpareEntries[0].spareEntryId").value("SPARE/" + YEAR + "/1001"));
    }

    @Test
    void saveAllSkipsAndNamesADuplicateOfAStoredEntry() throws Exception {
        // Matches the first posted record on asset, spare name, entry date and creator, so that
        // record is skipped; the second differs only in creator and is saved.
        store("SPARE/2026/001", "AST/2026/001", null, "u1");

        mockMvc.perform(post(BASE + "/saveAll").contentType(MediaType.APPLICATION_JSON).content("""
                [{"assetId":"AST/2026/001","sparePartName":"Filter","entryDate":"2026-03-01","createdBy":"u1"},
                 {"assetId":"AST/2026/001","sparePartName":"Filter","entryDate":"2026-03-01","createdBy":"u2"}]
                """))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.savedSpareEntries.length()").value(1))
                .andExpect(jsonPath("$.savedSpareEntries[0].createdBy").value("u2"))
                .andExpect(jsonPath("$.duplicateMessages[0]")
                        .value("Duplicate entry for Asset ID AST/2026/001 and Spare Filter"));
        assertThat(spareEntryRepository.count()).isEqualTo(2);
    }

    @Test
    void totalCostIsLeftAloneWhenQuantityOrUnitPriceIsMissing() throws Exception {
        // Quantity without unitPrice, so the posted totalCost 9.0 is kept; this also creates
        // SPARE/YEAR/001, the row the update below targets.
        mockMvc.perform(post(BASE + "/saveAll").contentType(MediaType.APPLICATION_JSON)
                        .content("[{\"sparePartName\":\"Nut\",\"quantity\":2,\"totalCost\":9.0,\"createdBy\":\"u1\"}]"))
                .andExpect(jsonPath("$.savedSpareEntries[0].totalCost").value(9.0));

        // unitPrice without quantity: quantity is overwritten with null and the stored 9.0 is not
        // recomputed.
        mockMvc.perform(put(BASE + "/update/SPARE/" + YEAR + "/001").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"sparePartName\":\"Nut\",\"unitPrice\":3.0}"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.totalCost").value(9.0));
    }

    @Test
    void singleForAnotherLoginIdAnswers404WithTheMessage() throws Exception {
        store("SPARE/2026/001", null, null, "u1");

        // Asking as u2 for u1's entry must look like a missing record: 404 with the service's
        // message as the body.
        mockMvc.perform(get(BASE + "/single/SPARE/2026/001/u2"))
                .andExpect(status().isNotFound())
                .andExpect(content().string("Spare Entry record does not exist!"));
    }

    @Test
    void entryIsAnsweredWithoutInfoWhenAnIdIsNotOfThreePartsOrAPeerFails() throws Exception {
        // The dashed asset id splits into one part, so the asset client is never called; the
        // call-logging id is well formed but the stub below throws.
        store("SPARE/2026/001", "AST-2026-001", "CALL/2026/009", "u1");
        // The any() matchers cover every argument, overriding the setUp stub for this test.
        when(callLoggingServiceClient.getSingleCallLoggingById(any(), any(), any()))
                .thenThrow(new IllegalStateException("call-logging-service is down"));

        // The entry is still answered with 200; both info fields end up null.
        mockMvc.perform(get(BASE + "/single/SPARE/2026/001/u1"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.spareEntryId").value("SPARE/2026/001"))
                .andExpect(jsonPath("$.assetInfo").isEmpty())
                .andExpect(jsonPath("$.callLoggingInfo").isEmpty());
        // Proves the malformed asset id stopped before any remote call.
        verify(assetServiceClient, never()).getSingleAsset(any(), any(), any());
    }

    @Test
    void updateOrUpdateStatusOfAnUnknownIdFails() throws Exception {
        // An empty body is enough to reach the lookup, which fails first; the test expects 500
        // with the exception message as body.
        mockMvc.perform(put(BASE + "/update/SPARE/2026/404").contentType(MediaType.APPLICATION_JSON).content("{}"))
                .andExpect(status().isInternalServerError())
                .andExpect(content().string("Spare Entry record does not exist!"));

        // updateStatus raises its own message, different from update's.
        assertThatThrownBy(() -> spareEntryService.updateStatus("SPARE/2026/404", "USED"))
                .hasMessage("Spare Entry Not Found");
        assertThat(spareEntryRepository.count()).isZero();
    }
}
