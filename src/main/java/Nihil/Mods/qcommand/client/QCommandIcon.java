/*
 * Turns an icon key, or else the text of a command, into a 16x16 icon and draws it. resolve tries
 * fromKey on the entry's icon setting first, then resolveAutomatic, which splits the command on
 * whitespace and picks an item, effect, particle texture or tint from the first word and its
 * arguments. Each instance carries one kind of content, and render checks the effect, then the
 * particle texture, then a bare color, and finally the item stack. Every name lookup goes through
 * resource, which adds the minecraft namespace when none is given, and checks registry containsKey
 * before get.
 */
package Nihil.Mods.qcommand.client;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.particle.ParticleDescription;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.Block;

public final class QCommandIcon {
    /**
     * ARGB tint for particle commands whose particle has no PARTICLE_COLORS entry and no parsed
     * dust color.
     */
    private static final int PARTICLE_DEFAULT_COLOR = 0xFF68C7FF;
    /**
     * Keyed by the particle path without a namespace, because particleColor strips the namespace
     * before the lookup. It is filled once by the static block and only read afterwards.
     */
    private static final Map<String, Integer> PARTICLE_COLORS = new HashMap<>();

    static {
        PARTICLE_COLORS.put("flame", 0xFFFF8A18);
        PARTICLE_COLORS.put("soul_fire_flame", 0xFF34D6D6);
        PARTICLE_COLORS.put("smoke", 0xFF555555);
        PARTICLE_COLORS.put("large_smoke", 0xFF555555);
        PARTICLE_COLORS.put("cloud", 0xFFECECEC);
        PARTICLE_COLORS.put("happy_villager", 0xFF6CE36C);
        PARTICLE_COLORS.put("angry_villager", 0xFFD92727);
        PARTICLE_COLORS.put("heart", 0xFFFF4B67);
        PARTICLE_COLORS.put("portal", 0xFF8F58FF);
        PARTICLE_COLORS.put("enchant", 0xFFBA4BFF);
        PARTICLE_COLORS.put("witch", 0xFF9F39D1);
        PARTICLE_COLORS.put("lava", 0xFFFF5A00);
        PARTICLE_COLORS.put("splash", 0xFF4AA9FF);
        PARTICLE_COLORS.put("bubble", 0xFF7FCBFF);
        PARTICLE_COLORS.put("note", 0xFFFFE168);
        PARTICLE_COLORS.put("totem_of_undying", 0xFF47E072);
    }

    /**
     * Drawn only when effect, particleTexture and particleColor are all null; the other kinds of
     * icon hold ItemStack.EMPTY here.
     */
    private final ItemStack itemStack;
    private final MobEffect effect;
    private final ResourceLocation particleTexture;
    /**
     * Either a tint over particleTexture or, when there is no texture, the fill of the drawn plus
     * badge.
     */
    private final Integer particleColor;

    private QCommandIcon(ItemStack itemStack, MobEffect effect, ResourceLocation particleTexture, Integer particleColor) {
        this.itemStack = itemStack;
        this.effect = effect;
        this.particleTexture = particleTexture;
        this.particleColor = particleColor;
    }

    /**
     * An explicit icon setting wins. A blank or unresolvable key makes fromKey return null, so the
     * command text decides instead.
     */
    public static QCommandIcon resolve(CommandEntry entry) {
        QCommandIcon configured = fromKey(entry.iconItem);
        if (configured != null) {
            return configured;
        }
        return resolveAutomatic(entry.command);
    }

    /**
     * The prefixes item:, effect: and particle: pick the kind, and an unprefixed key is treated as
     * an item name. Blank keys, unknown names, air, and particles without a texture all give null
     * so callers can fall back. Example: "effect:speed" becomes minecraft:speed and is looked up
     * in the mob effect registry.
     */
    public static QCommandIcon fromKey(String key) {
        if (key == null || key.trim().isEmpty()) {
            return null;
        }
        String value = key.trim();
        if (value.startsWith("item:")) {
            Item item = itemByName(value.substring("item:".length()));
            // Air is rejected because it would render as nothing.
            return item == null || item == Items.AIR ? null : item(item);
        }
        if (value.startsWith("effect:")) {
            MobEffect effect = effectByName(value.substring("effect:".length()));
            return effect == null ? null : new QCommandIcon(ItemStack.EMPTY, effect, null, null);
        }
        if (value.startsWith("particle:")) {
            ResourceLocation particle = resource(value.substring("particle:".length()));
            ResourceLocation texture = particle == null ? null : particleTexture(particle);
            // The color stays null, so the particle sprite is drawn untinted.
            return texture == null ? null : new QCommandIcon(ItemStack.EMPTY, null, texture, null);
        }
        Item item = itemByName(value);
        return item == null || item == Items.AIR ? null : item(item);
    }

    /**
     * Draws inside a 16x16 square at x,y. The order of the branches decides which field wins when
     * more than one is set.
     */
    public void render(GuiGraphics graphics, int x, int y) {
        if (effect != null) {
            TextureAtlasSprite sprite = Minecraft.getInstance().getMobEffectTextures()
                    .get(BuiltInRegistries.MOB_EFFECT.wrapAsHolder(effect));
            graphics.blit(x, y, 0, 16, 16, sprite);
        } else if (particleTexture != null) {
            TextureAtlasSprite sprite = particleSprite(particleTexture);
            // ARGB is split into float channels. For example, 0xFFFF8A18 gives red 1.0, green
            // 138/255 ≈ 0.54 and blue 24/255 ≈ 0.09, and alpha is forced to 1.
            if (particleColor != null) {
                float red = ((particleColor >> 16) & 0xFF) / 255.0F;
                float green = ((particleColor >> 8) & 0xFF) / 255.0F;
                float blue = (particleColor & 0xFF) / 255.0F;
                graphics.setColor(red, green, blue, 1.0F);
            }
            graphics.blit(x, y, 0, 16, 16, sprite);
            // The shader color is reset to white so later draws are not tinted.
            graphics.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        } else if (particleColor != null) {
            // Without a texture, this draws a 10x10 colored square inset by 3px with a white
            // outline, then translucent white bars that form a plus across the 16px cell.
            graphics.fill(x + 3, y + 3, x + 13, y + 13, particleColor);
            graphics.renderOutline(x + 3, y + 3, 10, 10, 0xFFFFFFFF);
            graphics.fill(x + 7, y + 1, x + 9, y + 15, 0x66FFFFFF);
            graphics.fill(x + 1, y + 7, x + 15, y + 9, 0x66FFFFFF);
        } else {
            graphics.renderItem(itemStack, x, y);
        }
    }

    /**
     * Dispatches on the root word, ignoring case and a leading slash. An empty command and an
     * unknown root both give a command block.
     */
    private static QCommandIcon resolveAutomatic(String rawCommand) {
        String[] parts = splitCommand(rawCommand);
        if (parts.length == 0) {
            return item(Items.COMMAND_BLOCK);
        }

        String root = trimSlash(parts[0]).toLowerCase(Locale.ROOT);
        if ("summon".equals(root)) {
            // The entity id is argument 1. For example, "/summon zombie ~ ~ ~" gives
            // minecraft:zombie and its spawn egg; an unknown entity or one without an egg gives
            // the creeper egg.
            Item spawnEgg = spawnEgg(parts, 1);
            return item(spawnEgg == null ? Items.CREEPER_SPAWN_EGG : spawnEgg);
        }
        if ("give".equals(root)) {
            // parts[1] is the target and parts[2] the item. For example, "give @s
            // diamond_sword{...}" has its NBT stripped and shows the diamond sword.
            Item givenItem = parts.length > 2 ? itemByName(stripCommandData(parts[2])) : null;
            return item(givenItem == null ? Items.CHEST : givenItem);
        }
        if ("effect".equals(root)) {
            MobEffect effect = effectFromCommand(parts);
            return effect == null ? item(Items.POTION) : new QCommandIcon(ItemStack.EMPTY, effect, null, null);
        }
        if ("time".equals(root)) {
            return item(Items.CLOCK);
        }
        if ("spawnpoint".equals(root)) {
            return item(Items.RED_BED);
        }
        if ("kill".equals(root)) {
            return item(Items.SKELETON_SKULL);
        }
        if ("setblock".equals(root)) {
            // In "setblock x y z block" the block id sits at index 4; a missing or unknown block
            // falls back to stone.
            Item blockItem = blockItem(parts, 4);
            return item(blockItem == null ? Items.STONE : blockItem);
        }
        if ("particle".equals(root)) {
            // Block-based particles show their block item first. Otherwise a texture with an
            // optional dust tint is used, and failing that a color badge.
            QCommandIcon blockParticleIcon = blockParticleIcon(parts);
            if (blockParticleIcon != null) {
                return blockParticleIcon;
            }
            ResourceLocation texture = particleTexture(parts);
            Integer color = parseParticleColor(parts);
            if (texture != null) {
                return new QCommandIcon(ItemStack.EMPTY, null, texture, color);
            }
            // particleColor never returns null, so this branch always yields a badge.
            return new QCommandIcon(ItemStack.EMPTY, null, null, particleColor(parts));
        }
        return item(Items.COMMAND_BLOCK);
    }

    private static QCommandIcon item(Item item) {
        return new QCommandIcon(new ItemStack(item), null, null, null);
    }

    /**
     * Returns null when the argument is missing, the id does not parse, the entity type is
     * unknown, or SpawnEggItem.byId finds no egg.
     */
    private static Item spawnEgg(String[] parts, int index) {
        if (parts.length <= index) {
            return null;
        }
        ResourceLocation location = resource(stripCommandData(parts[index]));
        if (location == null) {
            return null;
        }
        EntityType<?> entityType = BuiltInRegistries.ENTITY_TYPE.containsKey(location)
                ? BuiltInRegistries.ENTITY_TYPE.get(location)
                : null;
        if (entityType == null) {
            return null;
        }
        return SpawnEggItem.byId(entityType);
    }

    private static MobEffect effectFromCommand(String[] parts) {
        if (parts.length < 3) {
            return null;
        }
        for (int i = 2; i < parts.length; i++) {
            MobEffect effect = effectByName(stripCommandData(parts[i]));
            if (effect != null) {
                return effect;
            }
        }
        return null;
    }

    /**
     * A color parsed from dust arguments beats the table, and the table beats the default. For
     * example, "particle minecraft:flame" reduces to "flame" and gives 0xFFFF8A18.
     */
    private static Integer particleColor(String[] parts) {
        if (parts.length < 2) {
            return PARTICLE_DEFAULT_COLOR;
        }
        String particle = stripCommandData(parts[1]).toLowerCase(Locale.ROOT);
        if (particle.contains(":")) {
            particle = particle.substring(particle.indexOf(':') + 1);
        }
        Integer commandColor = parseParticleColor(parts);
        if (commandColor != null) {
            return commandColor;
        }
        return PARTICLE_COLORS.getOrDefault(particle, PARTICLE_DEFAULT_COLOR);
    }

    /**
     * Only block, block_marker and falling_dust qualify, with the block id at index 2. For
     * example, "particle block stone" shows the stone item.
     */
    private static QCommandIcon blockParticleIcon(String[] parts) {
        if (parts.length < 3) {
            return null;
        }
        String particleName = stripNamespace(parts[1]);
        if (!"block".equals(particleName) && !"block_marker".equals(particleName) && !"falling_dust".equals(particleName)) {
            return null;
        }
        Item blockItem = blockItem(parts, 2);
        if (blockItem == null) {
            return null;
        }
        return item(blockItem);
    }

    /**
     * Only ids registered as particle types go on to have their description file read.
     */
    private static ResourceLocation particleTexture(String[] parts) {
        if (parts.length < 2) {
            return null;
        }
        ResourceLocation particle = resource(stripCommandData(parts[1]));
        if (particle == null || !BuiltInRegistries.PARTICLE_TYPE.containsKey(particle)) {
            return null;
        }
        return particleTexture(particle);
    }

    /**
     * Reads <namespace>:particles/<path>.json through the client resource manager and returns the
     * first texture it lists. A missing file, an empty texture list, or an I/O or parse error all
     * give null. For example, minecraft:flame reads minecraft:particles/flame.json. The selector
     * screen calls this to find which particles can be offered.
     */
    public static ResourceLocation particleTexture(ResourceLocation particle) {
        ResourceLocation descriptionLocation = ResourceLocation.fromNamespaceAndPath(
                particle.getNamespace(),
                "particles/" + particle.getPath() + ".json"
        );
        Optional<Resource> resource = Minecraft.getInstance().getResourceManager().getResource(descriptionLocation);
        if (resource.isEmpty()) {
            return null;
        }
        try (Reader reader = resource.get().openAsReader()) {
            ParticleDescription description = ParticleDescription.fromJson(GsonHelper.parse(reader));
            List<ResourceLocation> textures = description.getTextures();
            return textures.isEmpty() ? null : textures.get(0);
        } catch (IOException | RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Uses the particle atlas registered with the texture manager when it is a TextureAtlas, and
     * otherwise the client's atlas lookup function.
     */
    private static TextureAtlasSprite particleSprite(ResourceLocation texture) {
        AbstractTexture atlasTexture = Minecraft.getInstance().getTextureManager().getTexture(TextureAtlas.LOCATION_PARTICLES);
        if (atlasTexture instanceof TextureAtlas atlas) {
            return atlas.getSprite(texture);
        }
        return Minecraft.getInstance().getTextureAtlas(TextureAtlas.LOCATION_PARTICLES).apply(texture);
    }

    /**
     * Only dust and entity_effect are parsed, reading three floats at parts[2..4]. For example,
     * "particle dust 1.0 0.5 0 1" gives 0xFFFF7F00, because 0.5*255 = 127.5 truncates to 0x7F.
     * Components are clamped to 0..1 first.
     */
    private static Integer parseParticleColor(String[] parts) {
        if (parts.length < 2) {
            return null;
        }
        String particleName = stripNamespace(parts[1]);
        if (!"dust".equals(particleName) && !"entity_effect".equals(particleName)) {
            return null;
        }
        int start = 2;
        // Indices 2, 3 and 4 must all exist, so at least five parts are needed.
        if (parts.length <= start + 2) {
            return null;
        }
        Float red = parseColorComponent(parts[start]);
        Float green = parseColorComponent(parts[start + 1]);
        Float blue = parseColorComponent(parts[start + 2]);
        if (red == null || green == null || blue == null) {
            return null;
        }
        return 0xFF000000
                | ((int) (clamp(red) * 255.0F) << 16)
                | ((int) (clamp(green) * 255.0F) << 8)
                | (int) (clamp(blue) * 255.0F);
    }

    private static String stripNamespace(String value) {
        String stripped = stripCommandData(value).toLowerCase(Locale.ROOT);
        return stripped.contains(":") ? stripped.substring(stripped.indexOf(':') + 1) : stripped;
    }

    /**
     * Returns null instead of throwing, so any bad component rejects the whole color.
     */
    private static Float parseColorComponent(String value) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    private static float clamp(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    private static Item itemByName(String name) {
        ResourceLocation location = resource(name);
        return location != null && BuiltInRegistries.ITEM.containsKey(location)
                ? BuiltInRegistries.ITEM.get(location)
                : null;
    }

    /**
     * Returns null for a missing argument or an unknown block. Blocks whose asItem is air are
     * shown as a barrier, so something visible is still drawn.
     */
    private static Item blockItem(String[] parts, int index) {
        if (parts.length <= index) {
            return null;
        }
        ResourceLocation location = resource(stripCommandData(parts[index]));
        if (location == null) {
            return null;
        }
        Block block = BuiltInRegistries.BLOCK.containsKey(location)
                ? BuiltInRegistries.BLOCK.get(location)
                : null;
        if (block == null) {
            return null;
        }
        Item item = block.asItem();
        return item == Items.AIR ? Items.BARRIER : item;
    }

    private static MobEffect effectByName(String name) {
        ResourceLocation location = resource(name);
        return location != null && BuiltInRegistries.MOB_EFFECT.containsKey(location)
                ? BuiltInRegistries.MOB_EFFECT.get(location)
                : null;
    }

    private static ResourceLocation resource(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        String text = value.trim();
        if (!text.contains(":")) {
            text = "minecraft:" + text;
        }
        return ResourceLocation.tryParse(text);
    }

    /**
     * Null or blank input gives an empty array, which resolveAutomatic maps to a command block.
     * Any other input is split on runs of whitespace.
     */
    private static String[] splitCommand(String rawCommand) {
        if (rawCommand == null) {
            return new String[0];
        }
        String command = rawCommand.trim();
        if (command.isEmpty()) {
            return new String[0];
        }
        return command.split("\\s+");
    }

    private static String trimSlash(String value) {
        return value.startsWith("/") ? value.substring(1) : value;
    }

    // Cuts off trailing block state or NBT data from a command argument.
    private static String stripCommandData(String value) {
        // The string is cut at whichever of [ or { comes first. For example, "stone[axis=y]{...}"
        // becomes "stone", and a value with neither is returned whole.
        int bracket = value.indexOf('[');
        int brace = value.indexOf('{');
        int end = value.length();
        if (bracket >= 0) {
            end = Math.min(end, bracket);
        }
        if (brace >= 0) {
            end = Math.min(end, brace);
        }
        return value.substring(0, end);
    }
}
