/*
 * Exposes HTTP endpoints under /spare_entry_service that pass each request to SpareEntryService
 * and turn its results or exceptions into response statuses. Entry ids contain slashes, so the
 * single-fetch and update routes take them as three path segments and join them again with "/"
 * before calling the service. A missing entry becomes a 404 on the read routes. Other failures
 * become a 500 with the exception message, or a 400 with no body on save and bulk delete.
 */
package com.coder.spare.entry.controller;

import com.coder.spare.entry.dto.SpareEntryDTO;
import com.coder.spare.entry.model.SaveToSpareEntryResponse;
import com.coder.spare.entry.model.SpareEntry;
import com.coder.spare.entry.service.SpareEntryService;

import java.util.List;
import java.util.NoSuchElementException;

import lombok.RequiredArgsConstructor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequiredArgsConstructor
@RestController
@RequestMapping("/spare_entry_service")
public class SpareEntryController {

	/**
	 * The final field is set through the Lombok-generated constructor, so this annotation adds
	 * nothing to the injection.
	 */
	@Autowired
	private final SpareEntryService spareEntryService;

	@GetMapping("/single/{prefix}/{year}/{code}/{loginId}")
	public ResponseEntity<?> getSingleSpareEntry(
			@PathVariable String prefix,
			@PathVariable String year,
			@PathVariable String code,
			@PathVariable String loginId) {
		try {
			// Reconstruct the spareEntryId from the parts
			String spareEntryId = prefix + "/" + year + "/" + code;

			// Call the service with combined ID and loginId
			SpareEntryDTO result = spareEntryService.getSingleSpareEntry(spareEntryId, loginId);

			return new ResponseEntity<>(result, HttpStatus.OK);
		} catch (NoSuchElementException e) {
			// The exception message is returned as the 404 body.
			return ResponseEntity.status(HttpStatus.NOT_FOUND).body(e.getMessage());
		} catch (Exception e) {
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(e.getMessage());
		}
	}

	@GetMapping("/getAllSpareEntryByLoginId/{loginId}")
	public ResponseEntity<List<SpareEntryDTO>> getAllSpareEntryByLoginId(@PathVariable String loginId) {
		try {
			// Only NoSuchElementException is caught here, so any other exception goes to Spring's
			// default error handling instead of a status chosen here.
			List<SpareEntryDTO> result = spareEntryService.getAllSpareEntriesByCreatedBy(loginId);
			return new ResponseEntity<>(result, HttpStatus.OK);
		} catch(NoSuchElementException ne) {
			return new ResponseEntity<>(HttpStatus.NOT_FOUND);
		}
	}

	@PostMapping("/saveAll")
	public ResponseEntity<SaveToSpareEntryResponse> saveAll(@RequestBody List<SpareEntry> spareEntries) {
		try {
			SaveToSpareEntryResponse result = spareEntryService.saveAllSpareEntries(spareEntries);
			return new ResponseEntity<>(result, HttpStatus.OK);
		} catch(Exception e) {
			// Any failure in the batch save gives a 400 with an empty body, so the cause is not
			// sent back.
			return new ResponseEntity<>(HttpStatus.BAD_REQUEST);
		}
	}

	@PutMapping("/update/{prefix}/{year}/{code}")
	public ResponseEntity<?> updateSpareEntry(
			@PathVariable String prefix,
			@PathVariable String year,
			@PathVariable String code,
			@RequestBody SpareEntry spareEntry) {
		try {
			String spareEntryId = prefix + "/" + year + "/" + code;
			SpareEntry updated = spareEntryService.update(spareEntryId, spareEntry);
			// Responds with the entity that the service returns, not with the request body.
			return new ResponseEntity<>(updated, HttpStatus.OK);
		} catch (Exception e) {
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(e.getMessage());
		}
	}

	@PostMapping("/delete-multiple-spareEntry")
	public ResponseEntity<?> deleteMultiple(@RequestBody List<String> spareEntryIds) {
		try {
			// The ids arrive as plain strings in the JSON body, so ids with slashes need no
			// splitting here, and the body of the 200 response is the service's boolean.
			boolean result = spareEntryService.multipleDelete(spareEntryIds);
			return new ResponseEntity<>(result, HttpStatus.OK);
		} catch (Exception e) {
			return new ResponseEntity<>(HttpStatus.BAD_REQUEST);
		}
	}


}
