package com.cytavel.magiccube.model.contractmodel;

/**
 * A QR code node (QrCodeParser): the encoded content and its colours.
 */
public class QRCodeModel extends BaseViewModel {
}
