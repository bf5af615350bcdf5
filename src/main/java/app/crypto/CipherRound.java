/*
 * Advances a shared CipherState by one round of a fixed boolean network. transformBlock rewrites
 * the state's numbered fields with a long straight-line run of AND, OR, XOR and NOT operations and
 * returns nothing. The constructor keeps only the state reference, so the round and its creator
 * work on the same fields, and each call starts from whatever initialisation or an earlier call
 * left there. Every operator is bitwise, so each bit position of the fields is computed
 * independently of the others. Many fields are reused as scratch registers, so the order of the
 * statements is part of the logic.
 */
package app.crypto;

/**
 * Package-private and final, so only code in app.crypto can create it and no subclass can change
 * the round; its only data is the state reference.
 */
final class CipherRound implements BlockTransform
{
	/**
	 * Not final, but nothing in this class reassigns it after construction. The object is
	 * referenced, not copied, so every write below is visible to any other holder of the same
	 * CipherState.
	 */
	private CipherState state;

	/**
	 * Stores p without a null check. A null p is accepted here and fails with a
	 * NullPointerException only at the first field access in transformBlock.
	 */
	CipherRound(CipherState p)
	{
		state = p;
	}

	// One bitsliced round over the shared state; the block arguments are not read here.
	@Override
	public final void transformBlock(byte[] input, byte[] output)
	{
        // Each statement overwrites one field from values read in the same pass. A read therefore
        // sees the nearest preceding assignment, or the value from before the call if there is
        // none. Example in four sample bit positions: x1 = 0110 and x0 = 0101 give x0 = 0011.
        state.x0 = state.x1 ^ state.x0;
        // AND with a complement clears x0 wherever x2 has a one: x0 = 0011 with x2 = 0101 leaves
        // 0010. x2 is not rewritten until it is folded with x19 much later, so this read sees the
        // incoming x2.
        state.x0 = state.x0 & ~state.x2;
        state.x0 = state.x3 ^ state.x0;
        // x4 is built in three steps: fold in the new x0, mask against x5, then XOR with x6. It is
        // consumed at once by x7 and then reused as scratch for x7 & ~x8, so the incoming x4
        // reaches nothing else.
        state.x4 = state.x0 ^ state.x4;
        state.x4 = state.x5 & ~state.x4;
        state.x4 = state.x6 ^ state.x4;
        // This x7 feeds many later terms and is kept until x7 is rebuilt from x9 and x3 far below.
        // Moving that rebuild earlier would change every one of those reads, including the XOR
        // into x53.
        state.x7 = state.x4 ^ state.x7;
        state.x4 = state.x7 & ~state.x8;
        // x9 and x8 still hold their incoming values here. x9 is first rewritten in the x87/x88
        // block and x8 at the end of the x54 chain.
        state.x6 = state.x9 & state.x4;
        state.x5 = state.x9 & ~state.x7;
        state.x0 = state.x9 & state.x7;
        state.x3 = state.x7 & state.x8;
        state.x1 = state.x8 & ~state.x3;
        state.x10 = state.x3 ^ state.x10;
        state.x0 = state.x3 ^ state.x0;
        state.x11 = state.x12 & state.x0;
        state.x0 = state.x0 | state.x12;
        state.x13 = state.x9 & state.x3;
        state.x13 = state.x7 ^ state.x13;
        state.x13 = state.x13 | state.x12;
        state.x14 = state.x3 ^ state.x14;
        state.x15 = state.x12 & state.x14;
        state.x15 = state.x10 ^ state.x15;
        state.x16 = state.x14 | state.x12;
        state.x16 = state.x10 ^ state.x16;
        state.x17 = state.x7 ^ state.x17;
        state.x17 = state.x12 & state.x17;
        state.x17 = state.x14 ^ state.x17;
        state.x17 = state.x17 & ~state.x18;
        // x14 is reused as scratch and now holds x7 | x8. Its previous value, x3 ^ x14, was last
        // read when forming x17, so this overwrite has to stay below those reads.
        state.x14 = state.x7 | state.x8;
        state.x10 = state.x9 & ~state.x14;
        state.x10 = state.x8 ^ state.x10;
        state.x10 = state.x12 & state.x10;
        state.x19 = state.x9 & state.x14;
        state.x19 = state.x1 ^ state.x19;
        state.x20 = state.x12 | state.x19;
        state.x20 = state.x21 ^ state.x20;
        state.x10 = state.x19 ^ state.x10;
        state.x10 = state.x10 & ~state.x18;
        // x19 was overwritten by the XOR with x1, so the product x9 & x14 is formed again here.
        // Neither operand has changed since the first time, so the value is identical. It must
        // come before the next line narrows x14.
        state.x19 = state.x9 & state.x14;
        // Keeps the bits of x7 | x8 that are not in x8. Example: x7 = 1100 and x8 = 1010 give x14
        // = 1110, and then 0100.
        state.x14 = state.x14 & ~state.x8;
        state.x19 = state.x14 ^ state.x19;
        state.x19 = state.x12 | state.x19;
        state.x21 = state.x9 & ~state.x14;
        state.x21 = state.x4 ^ state.x21;
        state.x21 = state.x21 & ~state.x12;
        state.x22 = state.x8 & ~state.x7;
        state.x23 = state.x22 ^ state.x23;
        state.x24 = state.x23 & ~state.x12;
        state.x24 = state.x5 ^ state.x24;
        state.x24 = state.x18 | state.x24;
        state.x24 = state.x20 ^ state.x24;
        state.x20 = state.x23 & ~state.x12;
        state.x20 = state.x7 ^ state.x20;
        state.x20 = state.x18 | state.x20;
        state.x5 = state.x9 & state.x22;
        state.x5 = state.x14 ^ state.x5;
        state.x21 = state.x5 ^ state.x21;
        state.x21 = state.x18 | state.x21;
        // x14 is overwritten again, now with x7 ^ x8. The masks below that use x14, and the x49
        // rebuild further down, read this XOR rather than the OR above.
        state.x14 = state.x7 ^ state.x8;
        state.x6 = state.x14 ^ state.x6;
        state.x13 = state.x6 ^ state.x13;
        state.x17 = state.x13 ^ state.x17;
        state.x13 = state.x9 & ~state.x14;
        state.x13 = state.x1 ^ state.x13;
        state.x19 = state.x13 ^ state.x19;
        state.x21 = state.x19 ^ state.x21;

        state.x19 = state.x9 & ~state.x14;
        state.x19 = state.x4 ^ state.x19;
        state.x19 = state.x12 & state.x19;
        state.x19 = state.x23 ^ state.x19;
        state.x19 = state.x19 & ~state.x18;
        state.x19 = state.x15 ^ state.x19;
        // x25 & ~x19 keeps a bit only where x25 is 1 and the built value is 0. Lanes with x25 = 0
        // therefore contribute 0 to x19 at this step.
        state.x19 = state.x25 & ~state.x19;
        state.x15 = state.x9 & state.x14;
        state.x15 = state.x4 ^ state.x15;
        state.x15 = state.x15 & ~state.x12;
        state.x15 = state.x3 ^ state.x15;
        state.x15 = state.x15 & ~state.x18;
        state.x15 = state.x16 ^ state.x15;
        // Here x25 gates with a plain AND, so the built value passes unchanged where x25 is 1
        // before it is XORed with x21.
        state.x15 = state.x15 & state.x25;
        state.x15 = state.x21 ^ state.x15;
        // The updated x26 then acts as a per-bit selector. For example, (x27 & x26) ^ x28 gives
        // x28 where x26 is 0 and x27 ^ x28 where x26 is 1.
        state.x26 = state.x15 ^ state.x26;
        state.x27 = state.x27 & state.x26;
        state.x27 = state.x28 ^ state.x27;
        // x28 was read by the line above before this overwrite. Swapping the two lines would make
        // x27 take the new x28.
        state.x28 = state.x26 & state.x29;
        state.x28 = state.x30 ^ state.x28;
        state.x31 = state.x26 & state.x31;
        state.x31 = state.x32 ^ state.x31;
        state.x31 = state.x33 & state.x31;
        state.x34 = state.x26 | state.x34;
        state.x34 = state.x29 ^ state.x34;
        state.x31 = state.x34 ^ state.x31;
        // x9 still holds its incoming value, so an input field is mixed into x31 here. The x31
        // result then combines with x35 into scratch fields, each of which was last read above
        // before being overwritten.
        state.x31 = state.x31 ^ state.x9;
        // Example with x31 = 1100 and x35 = 1010: x34 = 1000, x29 = 0010, x32 = 0100, x15 = 0110,
        // x21 = 1110, x16 = 0010. x29 equals x16 because x35 & ~(x31 & x35) reduces to x35 & ~x31.
        state.x34 = state.x31 & state.x35;
        state.x29 = state.x35 & ~state.x34;
        state.x32 = state.x31 & ~state.x35;
        state.x30 = state.x36 & state.x31;
        state.x15 = state.x31 ^ state.x35;
        state.x21 = state.x35 | state.x31;
        state.x16 = state.x35 & ~state.x31;
        state.x37 = state.x26 & ~state.x37;
        state.x37 = state.x38 ^ state.x37;
        state.x37 = state.x33 & ~state.x37;
        state.x37 = state.x27 ^ state.x37;
        state.x39 = state.x37 ^ state.x39;
        state.x37 = state.x39 | state.x40;
        state.x37 = state.x40 ^ state.x37;
        state.x37 = state.x37 & ~state.x41;
        // x27 and x38 were both read earlier in this block, so they can now receive values derived
        // from the new x39, starting with its complement.
        state.x27 = ~state.x39;
        state.x38 = state.x40 & ~state.x39;
        state.x38 = state.x41 | state.x38;
        state.x4 = state.x40 ^ state.x39;
        state.x23 = state.x4 & state.x41;

        state.x13 = state.x39 | state.x40;
        state.x42 = state.x42 & state.x26;
        state.x42 = state.x43 ^ state.x42;
        state.x42 = state.x33 & ~state.x42;
        state.x44 = state.x26 & ~state.x44;
        state.x44 = state.x45 ^ state.x44;
        state.x42 = state.x44 ^ state.x42;
        state.x46 = state.x42 ^ state.x46;
        state.x42 = state.x46 & ~state.x47;
        state.x44 = state.x46 & ~state.x47;

        // Uses the same selector shape as x27 and x42: x48 is kept where x26 is 1, then XORed with
        // x49, gated by x33 and folded with the x28 computed above.
        state.x48 = state.x48 & state.x26;
        state.x48 = state.x49 ^ state.x48;
        state.x48 = state.x33 & ~state.x48;
        state.x48 = state.x28 ^ state.x48;
        state.x50 = state.x48 ^ state.x50;
        state.x48 = state.x51 & ~state.x50;
        state.x28 = ~state.x50;

        // x49 is rebuilt from x9, x14, x8, x12 and x5, which still hold the values from the first
        // block. Here x14 is the x7 ^ x8 value and x5 is the one built from x9 & x22.
        state.x49 = state.x9 & ~state.x14;
        state.x49 = state.x8 ^ state.x49;
        state.x49 = state.x49 | state.x12;
        state.x49 = state.x5 ^ state.x49;
        state.x10 = state.x49 ^ state.x10;
        state.x19 = state.x10 ^ state.x19;

        // From here until the x54 chain, x2 selects per bit. (x59 & ~x2) ^ x60 gives x60 where x2
        // is 1 and x59 ^ x60 where x2 is 0.
        state.x2 = state.x19 ^ state.x2;
        state.x52 = state.x52 & ~state.x2;
        state.x52 = state.x53 ^ state.x52;

        // (x2 | x54) ^ x55 gives ~x55 where x2 is 1 and x54 ^ x55 where x2 is 0. For example, x2 =
        // 1 and x55 = 0 give 1 in that position.
        state.x53 = state.x2 | state.x54;
        state.x53 = state.x55 ^ state.x53;
        state.x53 = state.x56 & ~state.x53;
        state.x53 = state.x57 ^ state.x53;
        // ORing with x58 forces a one wherever x58 is 1, so those positions of x53 no longer
        // depend on the terms built above.
        state.x53 = state.x53 | state.x58;
        state.x59 = state.x59 & ~state.x2;
        state.x59 = state.x60 ^ state.x59;
        state.x59 = state.x56 & ~state.x59;
        state.x61 = state.x2 & ~state.x61;
        state.x61 = state.x62 ^ state.x61;
        state.x60 = state.x54 & ~state.x2;
        state.x60 = state.x62 ^ state.x60;
        state.x63 = state.x2 | state.x63;
        state.x63 = state.x64 ^ state.x63;
        state.x63 = state.x56 & ~state.x63;
        state.x63 = state.x61 ^ state.x63;
        state.x65 = state.x2 | state.x65;
        state.x65 = state.x66 ^ state.x65;
        state.x65 = state.x65 & state.x56;
        state.x65 = state.x60 ^ state.x65;
        state.x65 = state.x65 | state.x58;
        state.x65 = state.x63 ^ state.x65;
        // The updated x67 drives the next group. Each term masks x67 against x31, x34, x35, x21,
        // x16 or x32 from the x31 block, and x36 then gates the result.
        state.x67 = state.x65 ^ state.x67;
        state.x65 = state.x67 & ~state.x31;
        state.x65 = state.x16 ^ state.x65;
        state.x65 = state.x36 & state.x65;
        state.x63 = state.x67 & ~state.x31;
        // (x67 & ~x31) ^ x31 equals x67 | x31. Example: x67 = 1010 and x31 = 1100 give 0010 ^ 1100
        // = 1110.
        state.x63 = state.x31 ^ state.x63;
        state.x65 = state.x63 ^ state.x65;
        state.x60 = state.x67 & state.x34;
        state.x60 = state.x15 ^ state.x60;
        state.x30 = state.x60 ^ state.x30;
        state.x66 = state.x67 & ~state.x34;
        state.x61 = state.x66 & ~state.x36;
        state.x61 = state.x60 ^ state.x61;
        state.x66 = state.x36 | state.x66;
        state.x66 = state.x63 ^ state.x66;
        state.x63 = state.x67 & ~state.x21;
        // The same identity applies, so x63 becomes x67 | x21 before x36 is ORed in.
        state.x63 = state.x21 ^ state.x63;
        state.x63 = state.x63 | state.x36;
        state.x60 = state.x67 & state.x21;
        state.x60 = state.x32 ^ state.x60;

        state.x64 = state.x67 & state.x31;
        state.x64 = state.x15 ^ state.x64;
        // x15 is reused again. Its earlier XOR value was last read when forming x60 and x64, and
        // here it becomes x67 | x35 by the same identity.
        state.x15 = state.x67 & ~state.x35;
        state.x15 = state.x35 ^ state.x15;
        state.x62 = state.x67 & ~state.x35;
        state.x62 = state.x62 & ~state.x36;
        state.x62 = state.x15 ^ state.x62;

        state.x15 = state.x67 & state.x34;
        state.x57 = state.x67 & state.x16;
        state.x57 = state.x35 ^ state.x57;
        state.x55 = state.x67 & ~state.x34;
        state.x55 = state.x16 ^ state.x55;
        state.x19 = state.x67 & state.x32;
        state.x10 = state.x67 & state.x35;
        state.x10 = state.x32 ^ state.x10;
        state.x10 = state.x10 & ~state.x36;
        state.x10 = state.x64 ^ state.x10;

        state.x64 = state.x31 ^ state.x67;
        state.x64 = state.x64 ^ state.x36;
        state.x29 = state.x29 ^ state.x67;
        state.x29 = state.x36 & ~state.x29;
        state.x29 = state.x15 ^ state.x29;
        state.x21 = state.x67 & ~state.x21;
        state.x21 = state.x36 | state.x21;
        state.x21 = state.x57 ^ state.x21;
        state.x34 = state.x67 & state.x34;
        state.x34 = state.x35 ^ state.x34;
        state.x34 = state.x36 & state.x34;
        state.x34 = state.x15 ^ state.x34;
        // x54 is folded with x2 after its two uses as a selector partner above. The result goes
        // only into x59, because the next line overwrites x54.
        state.x54 = state.x54 ^ state.x2;
        state.x59 = state.x54 ^ state.x59;
        state.x54 = state.x2 | state.x68;
        state.x54 = state.x69 ^ state.x54;
        state.x70 = state.x54 ^ state.x70;
        state.x70 = state.x70 & ~state.x58;
        state.x54 = state.x71 & ~state.x2;
        state.x54 = state.x72 ^ state.x54;
        // This is the first write to x8 in the round. Every read above saw the incoming x8, and
        // reads below see this value until x8 is rewritten with x142.
        state.x8 = state.x54 ^ state.x8;
        state.x54 = ~state.x8;

        state.x69 = state.x73 & state.x2;
        state.x69 = state.x74 ^ state.x69;

        // The updated x75 is paired with x51. Example with x75 = 1100 and x51 = 1010: x69 = 0100,
        // x57 = 0010, x32 = 1000, x49 = 0010, x5 = 0110, x1 = 1110, x6 = 0100.
        state.x75 = state.x69 ^ state.x75;
        state.x69 = state.x75 & ~state.x51;
        state.x57 = state.x51 & ~state.x75;
        state.x32 = state.x75 & state.x51;
        state.x49 = state.x51 & ~state.x32;
        state.x5 = state.x75 ^ state.x51;
        state.x45 = state.x5 & state.x50;

        state.x43 = ~state.x75;
        state.x1 = state.x75 | state.x51;
        state.x6 = state.x1 & ~state.x51;

        state.x76 = state.x2 | state.x76;
        state.x76 = state.x77 ^ state.x76;
        state.x76 = state.x76 & state.x56;

        state.x71 = state.x2 & ~state.x71;
        state.x71 = state.x72 ^ state.x71;
        state.x78 = state.x71 ^ state.x78;

        state.x71 = state.x78 & state.x47;
        state.x72 = state.x78 & ~state.x46;

        state.x79 = state.x2 | state.x79;
        state.x79 = state.x80 ^ state.x79;
        state.x81 = state.x79 ^ state.x81;
        state.x70 = state.x81 ^ state.x70;
        state.x82 = state.x70 ^ state.x82;

        state.x83 = state.x83 & state.x2;
        state.x83 = state.x68 ^ state.x83;
        state.x83 = state.x56 & ~state.x83;
        state.x83 = state.x52 ^ state.x83;
        state.x83 = state.x83 & ~state.x58;
        state.x83 = state.x59 ^ state.x83;

        state.x84 = state.x83 ^ state.x84;
        state.x83 = state.x84 & state.x39;

        state.x80 = state.x80 & ~state.x2;
        state.x80 = state.x85 ^ state.x80;
        state.x76 = state.x80 ^ state.x76;

        state.x53 = state.x76 ^ state.x53;
        // The x7 read here is the value formed right after x4, because x7 is rebuilt only a few
        // steps below. Moving that rebuild above this line would change x53.
        state.x53 = state.x53 ^ state.x7;
        state.x76 = state.x53 | state.x41;
        state.x80 = state.x53 & state.x41;

        state.x85 = ~state.x53;

        state.x73 = state.x2 | state.x73;
        state.x73 = state.x74 ^ state.x73;
        state.x86 = state.x73 ^ state.x86;
        state.x73 = ~state.x86;

        state.x14 = state.x9 & state.x14;
        state.x14 = state.x22 ^ state.x14;
        state.x14 = state.x12 & state.x14;
        // x7 is overwritten only after the XOR into x53 above. x9 still holds its incoming value,
        // so x7 becomes (x9 & ~x7) ^ x3 from values set in the first block.
        state.x7 = state.x9 & ~state.x7;
        state.x7 = state.x3 ^ state.x7;

        state.x14 = state.x7 ^ state.x14;
        state.x14 = state.x18 | state.x14;
        state.x11 = state.x7 ^ state.x11;
        state.x14 = state.x11 ^ state.x14;
        state.x14 = state.x25 & ~state.x14;
        state.x14 = state.x17 ^ state.x14;

        // The updated x87 is combined with x88, x89 and x90 in a separate group. Scratch fields
        // such as x14, x17 and x3 are overwritten only after their last reads above.
        state.x87 = state.x14 ^ state.x87;
        state.x14 = state.x87 | state.x88;
        state.x17 = state.x89 | state.x14;
        state.x17 = state.x87 ^ state.x17;
        state.x11 = state.x14 & state.x90;
        state.x14 = state.x90 & ~state.x14;
        state.x14 = state.x17 ^ state.x14;

        state.x17 = state.x88 & ~state.x87;
        state.x3 = state.x88 & ~state.x17;
        state.x91 = state.x17 ^ state.x91;
        state.x91 = state.x91 & ~state.x90;
        state.x91 = state.x92 ^ state.x91;

        state.x93 = state.x17 ^ state.x93;
        // This is the first write to x9 in the round. Every earlier read, including the XOR into
        // x31 and the rebuild of x7, saw the incoming value.
        state.x9 = state.x87 & ~state.x88;
        state.x12 = state.x90 & ~state.x9;
        state.x12 = state.x93 ^ state.x12;
        state.x94 = state.x12 ^ state.x94;
        state.x95 = state.x9 ^ state.x95;
        state.x95 = state.x90 & ~state.x95;
        state.x95 = state.x3 ^ state.x95;
        state.x95 = state.x96 & ~state.x95;
        state.x3 = state.x88 | state.x9;
        state.x12 = state.x87 ^ state.x88;
        state.x93 = state.x12 & ~state.x89;
        state.x93 = state.x12 ^ state.x93;
        state.x93 = state.x93 & state.x90;
        state.x93 = state.x92 ^ state.x93;
        state.x93 = state.x96 & ~state.x93;
        state.x93 = state.x14 ^ state.x93;
        state.x93 = state.x97 | state.x93;
        state.x98 = state.x12 ^ state.x98;
        state.x14 = state.x98 & ~state.x90;
        state.x14 = state.x98 ^ state.x14;
        state.x92 = state.x98 & state.x90;
        state.x98 = state.x90 & ~state.x98;
        state.x98 = state.x17 ^ state.x98;
        state.x17 = state.x89 | state.x12;
        state.x17 = state.x9 ^ state.x17;
        state.x17 = state.x90 & ~state.x17;
        state.x9 = state.x12 ^ state.x89;
        state.x11 = state.x9 ^ state.x11;
        state.x95 = state.x11 ^ state.x95;
        state.x93 = state.x95 ^ state.x93;
        // The updated x99 then selects among the x51, x75 and x50 combinations from the x75 group.
        // x50 supplies the mask for most terms in this group.
        state.x99 = state.x93 ^ state.x99;
        state.x93 = state.x84 & ~state.x99;
        state.x11 = state.x99 & state.x1;
        state.x9 = state.x99 & state.x69;
        state.x9 = state.x6 ^ state.x9;
        state.x22 = state.x99 & state.x75;
        state.x22 = state.x5 ^ state.x22;
        state.x22 = state.x22 & state.x50;
        state.x74 = state.x99 ^ state.x84;
        state.x59 = state.x99 & state.x51;
        state.x59 = state.x75 ^ state.x59;
        state.x52 = state.x59 & ~state.x50;
        state.x68 = state.x99 & ~state.x75;
        state.x68 = state.x69 ^ state.x68;
        state.x68 = state.x68 & ~state.x50;
        state.x6 = state.x99 & ~state.x6;
        state.x6 = state.x57 ^ state.x6;
        state.x6 = state.x6 & ~state.x50;
        state.x69 = state.x99 & ~state.x32;
        state.x69 = state.x1 ^ state.x69;
        state.x70 = state.x99 & state.x51;
        state.x52 = state.x70 ^ state.x52;
        state.x70 = state.x99 & ~state.x49;
        state.x70 = state.x5 ^ state.x70;
        state.x81 = state.x50 | state.x70;
        state.x79 = state.x99 & ~state.x75;
        state.x79 = state.x51 ^ state.x79;
        // x77 reads x79 before the next line overwrites it with the same expression, so both
        // fields leave this pair with the value x50 | x79.
        state.x77 = state.x50 | state.x79;
        state.x79 = state.x50 | state.x79;

        state.x57 = state.x99 & state.x57;
        state.x57 = state.x50 | state.x57;
        state.x100 = state.x99 & state.x84;
        // x84 & ~(x99 & x84) reduces to x84 & ~x99. Below, x105 and x106 both become x99 & ~x84.
        // Example: x99 = 1100 and x84 = 1010 give x101 = 0010 and x106 = 0100.
        state.x101 = state.x84 & ~state.x100;
        state.x102 = state.x103 & state.x100;

        state.x104 = state.x99 | state.x84;
        state.x105 = state.x104 & ~state.x84;

        state.x106 = state.x99 & ~state.x84;
        state.x107 = state.x103 & state.x106;
        state.x108 = state.x103 & state.x106;

        state.x109 = state.x99 & ~state.x49;
        state.x109 = state.x1 ^ state.x109;
        state.x57 = state.x109 ^ state.x57;
        state.x81 = state.x109 ^ state.x81;

        state.x109 = state.x99 & ~state.x1;
        // By the (a & ~b) ^ b = a | b identity, x109 becomes x99 | x1 before x50 and x11 are
        // folded in.
        state.x109 = state.x1 ^ state.x109;
        state.x109 = state.x50 | state.x109;
        state.x109 = state.x11 ^ state.x109;

        state.x11 = state.x99 & ~state.x49;
        state.x110 = state.x50 | state.x11;
        state.x110 = state.x70 ^ state.x110;
        state.x77 = state.x11 ^ state.x77;

        state.x11 = state.x99 & ~state.x5;
        state.x70 = state.x11 & ~state.x50;
        state.x70 = state.x69 ^ state.x70;
        state.x45 = state.x11 ^ state.x45;

        state.x11 = state.x99 & ~state.x51;
        state.x11 = state.x51 ^ state.x11;
        state.x11 = state.x11 & ~state.x50;
        state.x11 = state.x59 ^ state.x11;

        state.x59 = state.x99 & ~state.x75;
        state.x59 = state.x5 ^ state.x59;
        state.x79 = state.x59 ^ state.x79;

        // x50 is overwritten only here, at its last use as a mask in the x99 group. The later fold
        // into x45 reads this new value.
        state.x50 = state.x59 & ~state.x50;
        state.x50 = state.x9 ^ state.x50;
        state.x6 = state.x59 ^ state.x6;

        state.x1 = state.x99 & state.x1;
        state.x1 = state.x32 ^ state.x1;
        state.x48 = state.x1 ^ state.x48;

        state.x1 = state.x87 & ~state.x89;
        state.x32 = state.x1 & state.x90;
        state.x32 = state.x96 & state.x32;
        state.x32 = state.x14 ^ state.x32;
        state.x32 = state.x97 | state.x32;

        state.x14 = state.x87 & state.x88;
        state.x114 = state.x14 ^ state.x114;
        state.x114 = state.x114 & state.x90;
        state.x14 = state.x87 & ~state.x89;
        state.x14 = state.x12 ^ state.x14;
        state.x17 = state.x14 ^ state.x17;
        state.x17 = state.x96 & ~state.x17;

        state.x17 = state.x98 ^ state.x17;
        state.x17 = state.x97 & state.x17;
        state.x17 = state.x95 ^ state.x17;
        // The updated x18 is combined with x41 into several scratch fields. x17 is x41 ^ x18, and
        // x12 = x18 & ~x41 is removed again from x18 to form x59.
        state.x18 = state.x17 ^ state.x18;
        state.x17 = state.x41 ^ state.x18;
        state.x95 = state.x41 & state.x18;
        state.x98 = state.x41 & ~state.x18;

        state.x14 = state.x18 | state.x98;
        state.x14 = state.x14 & ~state.x53;
        state.x12 = state.x18 & ~state.x41;
        state.x59 = state.x18 & ~state.x12;
        state.x9 = state.x59 & ~state.x53;
        state.x5 = state.x53 | state.x59;

        state.x69 = state.x41 | state.x18;
        state.x111 = ~state.x18;

        state.x112 = state.x89 | state.x87;
        state.x112 = state.x3 ^ state.x112;
        state.x3 = state.x90 | state.x112;
        state.x3 = state.x1 ^ state.x3;
        state.x3 = state.x96 & state.x3;
        state.x3 = state.x91 ^ state.x3;
        state.x32 = state.x3 ^ state.x32;
        state.x113 = state.x32 ^ state.x113;
        state.x32 = ~state.x113;
        state.x114 = state.x112 ^ state.x114;
        state.x114 = state.x96 & state.x114;
        state.x92 = state.x112 ^ state.x92;
        state.x114 = state.x92 ^ state.x114;
        state.x114 = state.x114 & ~state.x97;
        state.x114 = state.x94 ^ state.x114;
        state.x115 = state.x114 ^ state.x115;
        state.x114 = state.x82 & ~state.x115;
        state.x94 = state.x114 & ~state.x47;
        state.x92 = state.x115 ^ state.x82;
        state.x112 = state.x115 & ~state.x82;
        // x112 | x82 equals x115 | x82, since x112 is x115 & ~x82. Example: x115 = 1100 and x82 =
        // 1010 give x112 = 0100 and x3 = 1110.
        state.x3 = state.x112 | state.x82;
        state.x91 = ~state.x115;
        state.x1 = state.x82 & state.x115;
        // x7 is the rebuild from x9 and x3, and x0 is still the x0 | x12 value from the first
        // block, because x0 has had no assignment in between.
        state.x0 = state.x7 ^ state.x0;
        state.x20 = state.x0 ^ state.x20;

        state.x20 = state.x25 & state.x20;
        state.x20 = state.x24 ^ state.x20;
        // The updated x116 selects throughout the next stretch. Fields like x118, x119, x125 and
        // x166 are combined with it in the same (x116 & a) ^ b shape.
        state.x116 = state.x20 ^ state.x116;
        state.x20 = state.x116 & ~state.x117;
        state.x20 = state.x118 ^ state.x20;

        state.x24 = state.x116 & ~state.x119;
        state.x24 = state.x120 ^ state.x24;
        state.x24 = state.x24 & ~state.x121;
        state.x24 = state.x122 ^ state.x24;

        state.x0 = state.x116 & ~state.x119;
        // (x116 & ~x119) ^ x119 equals x116 | x119. x123 then forces ones where it is 1.
        state.x0 = state.x119 ^ state.x0;
        state.x0 = state.x123 | state.x0;

        state.x7 = state.x116 & state.x118;
        state.x7 = state.x119 ^ state.x7;

        state.x124 = state.x116 & state.x125;
        state.x124 = state.x126 ^ state.x124;
        state.x127 = state.x124 ^ state.x127;
        state.x124 = state.x116 & ~state.x118;
        state.x124 = state.x120 ^ state.x124;
        state.x128 = state.x116 & state.x125;
        state.x0 = state.x128 ^ state.x0;
        state.x0 = state.x129 & state.x0;

        state.x128 = state.x116 & ~state.x130;
        state.x128 = state.x121 | state.x128;
        state.x128 = state.x7 ^ state.x128;
        state.x7 = state.x116 & ~state.x117;
        state.x7 = state.x126 ^ state.x7;
        state.x131 = state.x116 & state.x125;
        state.x131 = state.x117 ^ state.x131;
        state.x131 = state.x123 | state.x131;
        state.x132 = state.x116 & ~state.x132;
        state.x132 = state.x133 ^ state.x132;

        state.x134 = state.x132 ^ state.x134;
        // x134, after its update, is combined with x40, x39 and x41 into many scratch fields. x40
        // and x39 keep their values until their last reads in this group.
        state.x132 = state.x134 & state.x40;
        state.x132 = state.x132 & ~state.x39;
        state.x132 = state.x40 ^ state.x132;
        state.x23 = state.x132 ^ state.x23;

        state.x133 = state.x40 & ~state.x134;
        state.x133 = state.x133 & ~state.x39;
        state.x133 = state.x40 ^ state.x133;

        state.x135 = state.x134 & ~state.x40;
        state.x136 = state.x135 & ~state.x39;
        state.x136 = state.x135 ^ state.x136;
        state.x37 = state.x136 ^ state.x37;
        state.x136 = state.x39 | state.x135;
        state.x136 = state.x40 ^ state.x136;

        state.x135 = state.x39 | state.x135;
        state.x137 = state.x134 | state.x40;
        state.x137 = state.x137 ^ state.x39;
        state.x137 = state.x137 & state.x41;
        state.x138 = state.x134 & ~state.x39;
        state.x138 = state.x40 ^ state.x138;
        state.x139 = state.x41 | state.x138;
        state.x139 = state.x132 ^ state.x139;

        state.x132 = state.x138 & ~state.x41;
        state.x132 = state.x40 ^ state.x132;
        state.x137 = state.x138 ^ state.x137;
        state.x138 = ~state.x134;

        state.x140 = state.x134 ^ state.x40;
        state.x13 = state.x140 ^ state.x13;
        state.x141 = state.x41 | state.x13;
        state.x141 = state.x135 ^ state.x141;
        state.x13 = state.x13 & ~state.x41;

        state.x135 = state.x39 | state.x140;
        state.x135 = state.x134 ^ state.x135;
        state.x142 = state.x41 | state.x135;
        state.x142 = state.x40 ^ state.x142;
        state.x135 = state.x41 | state.x135;
        state.x135 = state.x136 ^ state.x135;

        state.x136 = state.x39 | state.x140;
        state.x136 = state.x40 ^ state.x136;

        // x40 is overwritten only after every read of it in the x134 group. (x136 & ~x41) ^ x136
        // equals x136 & x41: x136 = 1100 and x41 = 1010 give 0100 ^ 1100 = 1000.
        state.x40 = state.x136 & ~state.x41;
        state.x40 = state.x136 ^ state.x40;

        state.x136 = state.x140 ^ state.x39;
        state.x38 = state.x136 ^ state.x38;

        state.x136 = state.x140 & ~state.x39;
        state.x136 = state.x134 ^ state.x136;
        state.x13 = state.x136 ^ state.x13;

        state.x140 = state.x140 & state.x41;
        state.x140 = state.x4 ^ state.x140;

        state.x134 = state.x134 & ~state.x41;
        state.x134 = state.x133 ^ state.x134;

        state.x143 = state.x116 & ~state.x143;
        state.x143 = state.x144 ^ state.x143;
        // The updated x145 drives the next group with x84, x103, x86, x39, x113, x147 and x75.
        // Several of these, such as x104 and x100, are in-place scratch that changes many times
        // below.
        state.x145 = state.x143 ^ state.x145;

        state.x143 = state.x103 & state.x145;
        state.x143 = state.x74 ^ state.x143;

        state.x144 = state.x84 & state.x145;
        state.x105 = state.x145 | state.x105;
        state.x105 = state.x93 ^ state.x105;

        state.x133 = state.x145 & ~state.x39;
        state.x4 = state.x133 ^ state.x84;
        state.x136 = state.x84 & state.x133;
        state.x136 = state.x133 ^ state.x136;
        state.x136 = state.x136 & state.x86;

        state.x133 = state.x104 & ~state.x145;
        state.x133 = state.x106 ^ state.x133;
        state.x146 = state.x145 | state.x101;
        state.x146 = state.x147 & ~state.x146;

        // x100 held x99 & x84 until here. Folding in x145 in place means the read in the next line
        // sees the new value.
        state.x100 = state.x100 ^ state.x145;
        state.x102 = state.x100 ^ state.x102;
        state.x102 = state.x147 & ~state.x102;
        state.x102 = state.x143 ^ state.x102;

        state.x143 = state.x145 | state.x104;
        state.x143 = state.x104 ^ state.x143;
        state.x107 = state.x143 ^ state.x107;
        state.x107 = state.x147 & state.x107;

        state.x100 = state.x145 | state.x39;
        state.x148 = state.x84 & ~state.x100;
        state.x148 = state.x100 ^ state.x148;
        state.x148 = state.x86 | state.x148;

        state.x136 = state.x100 ^ state.x136;

        state.x149 = state.x84 & state.x100;
        state.x150 = state.x86 | state.x100;

        state.x151 = state.x84 & state.x100;
        state.x151 = state.x39 ^ state.x151;
        state.x148 = state.x151 ^ state.x148;
        state.x148 = state.x148 & ~state.x113;

        state.x100 = state.x100 & ~state.x39;
        state.x151 = state.x93 & ~state.x145;
        state.x151 = state.x74 ^ state.x151;

        state.x152 = state.x103 & ~state.x151;
        state.x153 = state.x103 & state.x151;
        state.x154 = ~state.x145;

        state.x155 = state.x145 | state.x104;
        state.x155 = state.x101 ^ state.x155;
        state.x155 = state.x103 & state.x155;
        state.x155 = state.x105 ^ state.x155;

        state.x105 = state.x145 | state.x84;
        state.x105 = state.x104 ^ state.x105;
        state.x156 = state.x103 & ~state.x105;

        state.x157 = state.x39 & ~state.x145;
        state.x158 = state.x84 & state.x157;
        state.x158 = state.x158 & ~state.x86;
        state.x159 = state.x86 | state.x157;
        state.x159 = state.x4 ^ state.x159;

        state.x4 = state.x84 & state.x157;
        state.x157 = state.x157 & state.x86;

        state.x160 = state.x106 & ~state.x145;
        state.x160 = state.x147 & ~state.x160;

        state.x161 = state.x145 ^ state.x39;
        state.x162 = state.x161 & ~state.x86;

        state.x163 = state.x84 & ~state.x161;
        state.x163 = state.x39 ^ state.x163;
        state.x157 = state.x163 ^ state.x157;
        state.x157 = state.x113 | state.x157;
        state.x157 = state.x136 ^ state.x157;

        state.x4 = state.x161 ^ state.x4;
        state.x162 = state.x4 ^ state.x162;
        state.x162 = state.x162 & ~state.x113;

        state.x4 = state.x104 & ~state.x145;
        state.x4 = state.x74 ^ state.x4;
        state.x4 = state.x103 & state.x4;
        state.x4 = state.x151 ^ state.x4;
        state.x146 = state.x4 ^ state.x146;
        state.x146 = state.x75 | state.x146;

        state.x74 = state.x74 & ~state.x145;
        state.x153 = state.x74 ^ state.x153;
        state.x101 = state.x145 | state.x101;
        state.x101 = state.x84 ^ state.x101;

        state.x4 = state.x101 | state.x103;
        state.x4 = state.x151 ^ state.x4;
        state.x160 = state.x4 ^ state.x160;
        state.x146 = state.x160 ^ state.x146;
        state.x164 = state.x146 ^ state.x164;

        state.x152 = state.x101 ^ state.x152;

        state.x104 = state.x104 & ~state.x145;
        state.x104 = state.x84 ^ state.x104;
        state.x156 = state.x104 ^ state.x156;

        state.x104 = state.x104 & ~state.x103;
        state.x104 = state.x105 ^ state.x104;
        state.x107 = state.x104 ^ state.x107;
        state.x107 = state.x75 | state.x107;

        state.x104 = state.x145 & state.x39;
        state.x105 = state.x86 | state.x104;
        state.x105 = state.x83 ^ state.x105;
        state.x105 = state.x113 | state.x105;
        state.x149 = state.x104 ^ state.x149;
        state.x83 = state.x84 & state.x104;
        state.x101 = state.x113 | state.x83;
        state.x105 = state.x83 ^ state.x105;

        state.x83 = state.x84 & ~state.x104;
        state.x83 = state.x145 ^ state.x83;
        state.x83 = state.x83 & ~state.x86;
        state.x83 = state.x149 ^ state.x83;

        state.x149 = state.x84 & ~state.x104;
        state.x149 = state.x86 | state.x149;
        state.x149 = state.x161 ^ state.x149;
        state.x101 = state.x149 ^ state.x101;

        state.x144 = state.x104 ^ state.x144;
        state.x149 = state.x84 & ~state.x104;
        state.x149 = state.x39 ^ state.x149;
        state.x158 = state.x149 ^ state.x158;
        state.x158 = state.x158 & ~state.x113;
        state.x158 = state.x159 ^ state.x158;

        state.x104 = state.x39 & ~state.x104;
        state.x104 = state.x84 & ~state.x104;
        state.x104 = state.x100 ^ state.x104;
        state.x104 = state.x86 & ~state.x104;

        state.x100 = state.x84 & state.x145;
        // (x84 & x145) ^ x145 equals x145 & ~x84. Example: x84 = 1010 and x145 = 1100 give 1000 ^
        // 1100 = 0100.
        state.x100 = state.x145 ^ state.x100;
        state.x100 = state.x100 & ~state.x86;
        state.x100 = state.x144 ^ state.x100;

        state.x144 = state.x84 & ~state.x145;
        // (x84 & ~x145) ^ x84 equals x84 & x145. With the same numbers this gives 0010 ^ 1010 =
        // 1000.
        state.x144 = state.x84 ^ state.x144;
        // x39 is overwritten only after its last read as an operand in the x145 group. From here
        // on it holds this new scratch value.
        state.x39 = state.x144 & ~state.x103;
        state.x39 = state.x143 ^ state.x39;
        state.x39 = state.x147 & ~state.x39;
        state.x39 = state.x155 ^ state.x39;
        state.x107 = state.x39 ^ state.x107;
        // x119 still holds its incoming value here, because it is rebuilt from x116 and x126 only
        // further down.
        state.x107 = state.x107 ^ state.x119;

        state.x144 = state.x103 & state.x144;
        state.x144 = state.x133 ^ state.x144;
        state.x144 = state.x147 & state.x144;
        state.x144 = state.x156 ^ state.x144;
        state.x144 = state.x144 & ~state.x75;
        state.x144 = state.x102 ^ state.x144;
        state.x165 = state.x144 ^ state.x165;
        // This XOR followed by a complement is an XNOR. Example: x144 = 1010 and x165 = 0110 give
        // 1100 and then 0011 in those positions.
        state.x165 = ~state.x165;

        state.x93 = state.x93 & ~state.x145;
        state.x93 = state.x99 ^ state.x93;
        state.x108 = state.x93 ^ state.x108;
        state.x108 = state.x147 & ~state.x108;
        state.x108 = state.x152 ^ state.x108;

        state.x152 = state.x84 & state.x145;
        state.x152 = state.x161 ^ state.x152;

        state.x104 = state.x152 ^ state.x104;
        state.x148 = state.x104 ^ state.x148;

        state.x150 = state.x152 ^ state.x150;

        state.x150 = state.x150 & ~state.x113;
        state.x150 = state.x100 ^ state.x150;

        state.x86 = state.x152 & ~state.x86;
        state.x86 = state.x163 ^ state.x86;
        state.x86 = state.x113 | state.x86;
        state.x86 = state.x83 ^ state.x86;

        // x145 is consumed as a selector up to this point, then overwritten in place. Below, it is
        // reused as scratch for x124 & ~x121.
        state.x145 = state.x106 ^ state.x145;
        state.x145 = state.x103 & ~state.x145;
        state.x145 = state.x74 ^ state.x145;
        state.x145 = state.x147 & state.x145;
        state.x145 = state.x153 ^ state.x145;
        state.x145 = state.x75 | state.x145;
        state.x145 = state.x108 ^ state.x145;
        state.x96 = state.x145 ^ state.x96;

        // x118 was read above to form x20, x7 and x124, so it can now take x116 & ~x118 in place.
        state.x118 = state.x116 & ~state.x118;
        state.x122 = state.x116 & ~state.x122;
        state.x122 = state.x166 ^ state.x122;
        state.x122 = state.x123 | state.x122;
        state.x122 = state.x124 ^ state.x122;
        state.x122 = state.x129 & ~state.x122;

        state.x124 = state.x116 & ~state.x166;

        state.x145 = state.x124 & ~state.x121;
        state.x145 = state.x116 ^ state.x145;
        state.x131 = state.x145 ^ state.x131;
        state.x131 = state.x129 & ~state.x131;
        state.x124 = state.x121 | state.x124;

        state.x120 = state.x116 & state.x120;
        state.x120 = state.x119 ^ state.x120;
        state.x120 = state.x120 & state.x121;

        state.x119 = state.x116 & ~state.x126;
        state.x119 = state.x166 ^ state.x119;
        state.x119 = state.x121 | state.x119;
        state.x119 = state.x20 ^ state.x119;
        state.x119 = state.x123 | state.x119;
        state.x119 = state.x128 ^ state.x119;
        state.x122 = state.x119 ^ state.x122;
        state.x167 = state.x122 ^ state.x167;

        // x122 was last read above while forming x119 and x122 itself, so it is reused here to
        // hold the complement of the updated x167.
        state.x122 = ~state.x167;
        state.x126 = state.x126 ^ state.x116;

        state.x124 = state.x126 ^ state.x124;

        state.x168 = state.x116 & ~state.x168;
        state.x168 = state.x169 ^ state.x168;
        // The updated x170 selects between the pairs built in the x67 group. x18 then masks each
        // result before the folds into x171, x172, x90 and x173.
        state.x170 = state.x168 ^ state.x170;

        state.x19 = state.x170 & ~state.x19;
        state.x19 = state.x61 ^ state.x19;
        state.x30 = state.x170 & ~state.x30;
        state.x30 = state.x63 ^ state.x30;
        state.x30 = state.x18 & state.x30;

        state.x65 = state.x170 & state.x65;
        state.x65 = state.x29 ^ state.x65;
        state.x30 = state.x65 ^ state.x30;

        state.x171 = state.x30 ^ state.x171;
        state.x171 = ~state.x171;

        state.x55 = state.x170 & state.x55;
        state.x55 = state.x21 ^ state.x55;

        state.x16 = state.x170 & state.x16;
        state.x16 = state.x66 ^ state.x16;
        state.x16 = state.x18 & ~state.x16;
        state.x16 = state.x19 ^ state.x16;
        state.x172 = state.x16 ^ state.x172;

        state.x62 = state.x170 & ~state.x62;
        state.x62 = state.x64 ^ state.x62;
        state.x15 = state.x170 & ~state.x15;
        state.x15 = state.x34 ^ state.x15;
        state.x15 = state.x15 & state.x18;
        state.x15 = state.x62 ^ state.x15;
        state.x90 = state.x15 ^ state.x90;

        state.x60 = state.x170 & state.x60;
        state.x60 = state.x10 ^ state.x60;
        state.x60 = state.x18 & ~state.x60;
        state.x60 = state.x55 ^ state.x60;
        state.x173 = state.x60 ^ state.x173;
        state.x173 = ~state.x173;

        state.x174 = state.x116 & state.x174;
        state.x174 = state.x175 ^ state.x174;
        // The updated x176 selects between the pairs built in the x99 group. x167 then gates the
        // results before the folds into x166, x33, x177 and x178.
        state.x176 = state.x174 ^ state.x176;

        state.x109 = state.x176 & ~state.x109;
        state.x109 = state.x110 ^ state.x109;
        state.x45 = state.x176 & state.x45;
        state.x45 = state.x50 ^ state.x45;
        state.x45 = state.x167 | state.x45;

        state.x77 = state.x176 & ~state.x77;
        state.x77 = state.x48 ^ state.x77;
        state.x77 = state.x77 & ~state.x167;

        state.x81 = state.x176 & ~state.x81;
        state.x81 = state.x6 ^ state.x81;
        state.x45 = state.x81 ^ state.x45;

        state.x166 = state.x45 ^ state.x166;
        state.x166 = ~state.x166;
        state.x22 = state.x176 & ~state.x22;
        state.x22 = state.x11 ^ state.x22;
        state.x70 = state.x176 & state.x70;
        state.x70 = state.x49 ^ state.x70;

        state.x70 = state.x167 | state.x70;
        state.x70 = state.x109 ^ state.x70;

        state.x33 = state.x70 ^ state.x33;
        state.x33 = ~state.x33;

        state.x68 = state.x176 & ~state.x68;
        state.x68 = state.x57 ^ state.x68;
        state.x77 = state.x68 ^ state.x77;

        state.x177 = state.x77 ^ state.x177;

        state.x52 = state.x176 & state.x52;
        state.x52 = state.x79 ^ state.x52;
        state.x52 = state.x167 | state.x52;
        state.x52 = state.x22 ^ state.x52;

        state.x178 = state.x52 ^ state.x178;
        state.x52 = state.x116 & ~state.x117;
        // (x116 & ~x117) ^ x117 equals x116 | x117, by the same identity used above.
        state.x52 = state.x117 ^ state.x52;

        state.x179 = state.x52 ^ state.x179;
        state.x179 = state.x179 & ~state.x123;
        state.x179 = state.x24 ^ state.x179;

        state.x179 = state.x129 & ~state.x179;

        state.x120 = state.x52 ^ state.x120;
        state.x120 = state.x123 | state.x120;

        state.x120 = state.x127 ^ state.x120;
        state.x179 = state.x120 ^ state.x179;
        // The updated x25 drives the next group with x18, x41, x12, x53, x8 and x31. x41 is read
        // several times before it is overwritten with (x25 | x41) ^ x12.
        state.x25 = state.x179 ^ state.x25;

        state.x179 = state.x41 ^ state.x25;
        state.x120 = state.x25 | state.x69;
        state.x120 = state.x17 ^ state.x120;

        state.x120 = state.x53 | state.x120;

        state.x127 = state.x25 | state.x18;
        state.x127 = state.x17 ^ state.x127;
        state.x9 = state.x127 ^ state.x9;
        state.x127 = state.x12 & ~state.x25;
        state.x14 = state.x127 ^ state.x14;
        state.x14 = state.x8 | state.x14;

        state.x24 = state.x25 | state.x12;
        state.x24 = state.x18 ^ state.x24;

        state.x117 = state.x17 & ~state.x25;

        state.x69 = state.x25 | state.x69;
        state.x69 = state.x41 ^ state.x69;

        state.x22 = state.x53 | state.x69;
        state.x76 = state.x69 ^ state.x76;
        state.x76 = state.x8 | state.x76;

        state.x167 = state.x95 & ~state.x25;
        state.x167 = state.x167 & ~state.x53;
        state.x167 = state.x8 | state.x167;

        state.x79 = state.x25 | state.x18;
        state.x79 = state.x59 ^ state.x79;

        state.x59 = state.x12 & ~state.x25;
        // (x12 & ~x25) ^ x12 equals x12 & x25. Example: x12 = 1100 and x25 = 1010 give 0100 ^ 1100
        // = 1000.
        state.x59 = state.x12 ^ state.x59;
        state.x59 = state.x53 | state.x59;

        state.x77 = state.x18 & ~state.x25;
        state.x59 = state.x77 ^ state.x59;

        state.x77 = state.x25 | state.x18;

        state.x77 = state.x18 ^ state.x77;
        state.x77 = state.x77 & ~state.x53;
        state.x77 = state.x117 ^ state.x77;

        state.x117 = state.x98 & ~state.x25;
        state.x117 = state.x98 ^ state.x117;
        state.x68 = state.x53 | state.x117;
        state.x68 = state.x179 ^ state.x68;

        state.x179 = state.x41 & ~state.x25;
        state.x179 = state.x18 ^ state.x179;

        state.x120 = state.x179 ^ state.x120;
        state.x167 = state.x120 ^ state.x167;

        state.x179 = state.x53 & state.x179;
        state.x179 = state.x127 ^ state.x179;
        state.x76 = state.x179 ^ state.x76;
        state.x76 = state.x76 & ~state.x31;

        state.x41 = state.x25 | state.x41;

        state.x41 = state.x12 ^ state.x41;
        state.x22 = state.x41 ^ state.x22;
        state.x41 = state.x25 | state.x12;
        state.x41 = state.x41 & ~state.x53;
        state.x41 = state.x69 ^ state.x41;
        state.x41 = state.x8 | state.x41;
        state.x41 = state.x77 ^ state.x41;

        state.x76 = state.x41 ^ state.x76;

        // x116 here is the value set right after x20 was folded in. It is rewritten from x115 and
        // x185 only further down, so this XOR must stay above that point.
        state.x76 = state.x76 ^ state.x116;
        state.x76 = ~state.x76;

        state.x41 = ~state.x25;

        state.x77 = state.x12 & ~state.x25;
        state.x77 = state.x95 ^ state.x77;
        state.x95 = state.x53 | state.x77;
        state.x95 = state.x117 ^ state.x95;
        state.x95 = state.x95 & ~state.x8;
        state.x95 = state.x9 ^ state.x95;
        state.x77 = state.x77 & ~state.x53;
        state.x77 = state.x79 ^ state.x77;
        state.x77 = state.x77 & ~state.x8;
        state.x77 = state.x68 ^ state.x77;

        state.x68 = state.x98 & ~state.x25;
        state.x68 = state.x17 ^ state.x68;
        state.x80 = state.x68 ^ state.x80;
        state.x80 = state.x8 | state.x80;
        state.x80 = state.x59 ^ state.x80;
        state.x80 = state.x31 | state.x80;
        state.x80 = state.x95 ^ state.x80;
        // x87, x2 and x26 each get a second XOR in this round. Their roles as selectors above have
        // already ended, so the new values only reach later reads and later calls.
        state.x87 = state.x80 ^ state.x87;

        state.x53 = state.x68 & ~state.x53;
        state.x53 = state.x24 ^ state.x53;

        state.x14 = state.x53 ^ state.x14;
        state.x14 = state.x14 & ~state.x31;
        state.x14 = state.x77 ^ state.x14;

        state.x2 = state.x14 ^ state.x2;

        state.x12 = state.x25 | state.x12;
        state.x12 = state.x98 ^ state.x12;
        state.x5 = state.x12 ^ state.x5;
        state.x5 = state.x5 & ~state.x8;
        state.x5 = state.x22 ^ state.x5;
        state.x5 = state.x31 | state.x5;
        state.x5 = state.x167 ^ state.x5;
        state.x26 = state.x5 ^ state.x26;
        state.x26 = ~state.x26;


        state.x52 = state.x121 | state.x52;
        state.x52 = state.x52 & ~state.x123;
        state.x52 = state.x124 ^ state.x52;

        state.x131 = state.x52 ^ state.x131;
        // The updated x180 selects between the pairs built in the x134 and x145 groups. x8, as set
        // in the x54 chain, then gates several of the results.
        state.x180 = state.x131 ^ state.x180;
        state.x162 = state.x180 | state.x162;
        state.x162 = state.x86 ^ state.x162;
        state.x181 = state.x162 ^ state.x181;

        state.x135 = state.x180 & ~state.x135;
        state.x135 = state.x23 ^ state.x135;
        state.x135 = state.x8 & ~state.x135;

        state.x139 = state.x180 & state.x139;
        state.x139 = state.x137 ^ state.x139;
        state.x139 = state.x139 & ~state.x8;

        state.x134 = state.x180 & state.x134;
        state.x134 = state.x8 | state.x134;

        state.x150 = state.x150 | state.x180;
        state.x150 = state.x148 ^ state.x150;
        state.x88 = state.x150 ^ state.x88;

        state.x40 = state.x180 & ~state.x40;
        state.x40 = state.x38 ^ state.x40;

        state.x139 = state.x40 ^ state.x139;
        state.x58 = state.x139 ^ state.x58;
        state.x58 = ~state.x58;

        state.x135 = state.x40 ^ state.x135;
        // x123 still holds its incoming value here, because it is first written a few steps below.
        // This XOR therefore mixes that input into x135 before the complement.
        state.x135 = state.x135 ^ state.x123;
        state.x135 = ~state.x135;

        state.x141 = state.x180 & state.x141;
        state.x141 = state.x13 ^ state.x141;
        state.x134 = state.x141 ^ state.x134;

        state.x182 = state.x134 ^ state.x182;

        state.x157 = state.x157 & ~state.x180;
        state.x157 = state.x158 ^ state.x157;
        state.x183 = state.x157 ^ state.x183;

        state.x142 = state.x180 & ~state.x142;
        state.x142 = state.x37 ^ state.x142;
        // x8 still holds the value from the x54 chain, so this in-place AND-NOT uses it. The
        // result then receives x132 and is folded into x184.
        state.x8 = state.x142 & ~state.x8;

        state.x132 = state.x180 & ~state.x132;
        state.x132 = state.x140 ^ state.x132;
        state.x8 = state.x132 ^ state.x8;

        state.x184 = state.x8 ^ state.x184;

        state.x105 = state.x105 & ~state.x180;
        state.x105 = state.x101 ^ state.x105;

        // x121 still holds its incoming value, because it is first written from x47 | x185 further
        // down.
        state.x105 = state.x105 ^ state.x121;
        state.x105 = ~state.x105;


        state.x125 = state.x116 & state.x125;
        state.x125 = state.x130 ^ state.x125;

        state.x130 = state.x125 & ~state.x121;
        state.x130 = state.x118 ^ state.x130;
        state.x123 = state.x130 & ~state.x123;

        state.x125 = state.x121 | state.x125;
        state.x125 = state.x7 ^ state.x125;

        state.x123 = state.x125 ^ state.x123;

        state.x0 = state.x123 ^ state.x0;
        // The updated x185 selects in the last group with x47, x78, x82, x115 and x46. x116, x8,
        // x7 and x118 are reused as scratch after their last reads above.
        state.x185 = state.x0 ^ state.x185;
        state.x0 = state.x78 & ~state.x185;

        state.x1 = state.x1 & ~state.x185;
        state.x1 = state.x82 ^ state.x1;
        state.x1 = state.x1 & state.x47;

        state.x123 = state.x46 & state.x185;
        state.x125 = state.x123 & ~state.x47;
        state.x125 = state.x78 & state.x125;
        state.x125 = state.x67 & ~state.x125;

        state.x7 = state.x3 & ~state.x185;
        state.x7 = state.x82 ^ state.x7;

        state.x121 = state.x47 | state.x185;
        state.x130 = state.x121 & ~state.x78;
        state.x121 = state.x121 | state.x78;

        state.x118 = state.x82 & ~state.x185;
        state.x118 = state.x112 ^ state.x118;
        state.x118 = state.x47 & ~state.x118;

        state.x116 = state.x115 & ~state.x185;
        state.x116 = state.x82 ^ state.x116;
        state.x116 = state.x47 | state.x116;
        state.x116 = state.x92 ^ state.x116;
        state.x116 = state.x176 & ~state.x116;

        state.x101 = state.x185 | state.x82;
        state.x101 = state.x92 ^ state.x101;
        state.x8 = state.x101 & ~state.x47;
        state.x8 = state.x7 ^ state.x8;

        state.x1 = state.x101 ^ state.x1;
        state.x116 = state.x1 ^ state.x116;

        state.x1 = state.x46 & ~state.x185;
        state.x101 = state.x1 & ~state.x47;
        state.x101 = state.x123 ^ state.x101;
        state.x0 = state.x101 ^ state.x0;

        state.x101 = state.x78 & state.x1;
        state.x7 = state.x1 & ~state.x47;
        state.x72 = state.x7 ^ state.x72;
        state.x72 = state.x67 & state.x72;
        state.x72 = state.x130 ^ state.x72;
        state.x72 = state.x72 & ~state.x35;

        state.x1 = state.x1 ^ state.x47;
        state.x1 = state.x1 ^ state.x78;

        state.x130 = state.x185 | state.x92;
        state.x130 = state.x82 ^ state.x130;
        state.x7 = state.x185 | state.x82;
        state.x7 = state.x114 ^ state.x7;
        state.x7 = state.x7 & ~state.x47;

        state.x132 = state.x185 | state.x115;
        state.x132 = state.x82 ^ state.x132;
        state.x132 = state.x47 & ~state.x132;
        state.x132 = state.x92 ^ state.x132;
        state.x132 = state.x176 & state.x132;

        state.x140 = state.x185 & ~state.x47;
        state.x140 = state.x123 ^ state.x140;
        state.x114 = state.x114 & ~state.x185;
        state.x114 = state.x47 | state.x114;
        state.x114 = state.x130 ^ state.x114;
        state.x132 = state.x114 ^ state.x132;

        state.x92 = state.x185 | state.x92;
        state.x92 = state.x115 ^ state.x92;
        state.x7 = state.x92 ^ state.x7;
        state.x7 = state.x176 & state.x7;
        state.x7 = state.x8 ^ state.x7;

        // x51 gates the x7 result twice, once with AND and once with OR. The two outcomes are
        // folded into x186 and x56.
        state.x8 = state.x7 & state.x51;
        state.x8 = state.x116 ^ state.x8;
        state.x186 = state.x8 ^ state.x186;
        state.x7 = state.x51 | state.x7;
        state.x7 = state.x116 ^ state.x7;
        state.x56 = state.x7 ^ state.x56;

        state.x118 = state.x92 ^ state.x118;
        state.x118 = state.x176 & ~state.x118;

        state.x92 = state.x47 | state.x185;
        // x7 receives the complement of x185 as the last write of the round. Any read of x7 above
        // used its earlier scratch value.
        state.x7 = ~state.x185;
	}
}
