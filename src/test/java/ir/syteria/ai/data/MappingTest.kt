/*
 * Checks how server replies are mapped into domain models, using data the test backend returns.
 * The first test creates one image. It then reads that image back through the home sections, the
 * first gallery page and both transaction lists, comparing fields and the Persian date formats.
 * The other two tests check the credit plan list and the per-duration costs of video models, and
 * neither signs in.
 */
package ir.syteria.ai.data

import ir.syteria.ai.BackendRule
import ir.syteria.ai.domain.model.HomeSection
import ir.syteria.ai.domain.model.TransactionContentType
import ir.syteria.ai.domain.model.TransactionSource
import ir.syteria.ai.domain.model.TransactionStatus
import ir.syteria.ai.domain.usecase.billing.GetTransactionsUseCase
import ir.syteria.ai.domain.usecase.docs.GetGalleryUseCase
import ir.syteria.ai.domain.usecase.home.GetHomepageUseCase
import ir.syteria.ai.domain.usecase.image.CreateImageUseCase
import ir.syteria.ai.domain.usecase.image.GetAiModelsUseCase
import ir.syteria.ai.domain.usecase.payment.GetCreditPlansUseCase
import ir.syteria.ai.domain.usecase.video.GetVideoModelsUseCase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MappingTest {
    @get:Rule val backend = BackendRule()

    /**
     * Year/month/day in Persian digits, such as ۱۴۰۳/۰۱/۰۱; transaction dates add a time after " -
     * ".
     */
    private val persianDate = Regex("[۰-۹]{4}/[۰-۹]{2}/[۰-۹]{2}")

    @Test
    fun aGenerationReadsBackInHomeGroupsDocsAndTheUsageReport() {
        backend.signUp()
        // img-basic is found by id, and its name and imageGenerator are passed to the create call.
        val model = koin<GetAiModelsUseCase>()().success().first { it.id == "img-basic" }
        koin<CreateImageUseCase>()(model = model.name, prompt = "a red fox", imageGenerator = model.imageGenerator, ratio = "1:1").success()

        val sections = koin<GetHomepageUseCase>()().success().sections
        // Home has exactly two sections: banners first, then one model group holding the image
        // just created.
        assertEquals(2, sections.size)
        val banners = (sections[0] as HomeSection.Banners).banners
        assertEquals(listOf(1, 2, 3), banners.map { it.id })
        assertEquals("Create an image", banners[0].label)
        assertEquals("/generate-image", banners[0].link)
        assertTrue(banners[0].url.endsWith("/files/banner-1.png") && banners[0].thumb.endsWith("/files/banner-1-thumb.png"))
        // The cast fails if the section order changes.
        val group = sections[1] as HomeSection.ModelGroup
        assertEquals(listOf("stub-image-basic", "Basic Image", "StandIn", "image", "1"),
            listOf(group.model, group.label, group.provider, group.type, group.count.toString()))
        val item = group.items.single()
        assertEquals(listOf("a red fox", "Basic Image", "StandIn", "image", "1:1"),
            listOf(item.prompt, item.model, item.provider, item.generatorType, item.ratio))
        // The download URL is the same as the output URL.
        assertTrue(item.outputUrl.endsWith(".png") && item.downloadUrl == item.outputUrl && item.thumb.isNotEmpty())
        assertTrue(item.formatDate, item.formatDate.matches(persianDate))

        val page = koin<GetGalleryUseCase>()(type = "image", page = 1).success()
        // The docs page holds the same single item as home's group and reports page 1 of 1.
        assertEquals(group.items, page.items)
        assertEquals(1 to 1, page.page to page.totalPages)

        val transactions = koin<GetTransactionsUseCase>()
        // After sign-up, GATEWAY holds only the welcome gift and DEDUCT only the image just made;
        // single() fails on any other count.
        val gift = transactions(TransactionSource.GATEWAY, 1).success().single()
        assertEquals(TransactionSource.GATEWAY to TransactionStatus.SUCCESS, gift.source to gift.status)
        assertEquals("Welcome gift", gift.statusLabel)
        // The gift gives 10 raya and costs no money.
        assertEquals(10 to 0L, gift.raya to gift.amountToman)
        assertTrue(gift.formattedDate, gift.formattedDate.matches(Regex("${persianDate.pattern} - [۰-۹]{2}:[۰-۹]{2}")))
        val usage = transactions(TransactionSource.DEDUCT, 1).success().single()
        assertEquals(TransactionSource.DEDUCT to TransactionContentType.IMAGE, usage.source to usage.contentType)
        assertEquals(3 to 15_000L, usage.raya to usage.amountToman) // the server sends raya -3
        assertEquals("Basic Image", usage.modelName)
    }

    @Test
    fun creditPlansAreActiveOnesInOrderWithCreditAndSkuFallbacks() {
        // No signUp here: plans load for a guest.
        val plans = koin<GetCreditPlansUseCase>()().success()
        assertEquals(listOf("plan-starter", "plan-plus", "plan-pro"), plans.map { it.id })
        assertEquals(listOf(20, 60, 150), plans.map { it.raya })
        // Each storeSku is "raya_" followed by that plan's credit.
        assertEquals(listOf("raya_20", "raya_60", "raya_150"), plans.map { it.storeSku })
        // Prices are in rial; the Starter plan's 1,000,000 matches the 20-raya equivalent the
        // plans screen shows for that amount.
        assertEquals(listOf(1_000_000L, 2_700_000L, 6_000_000L), plans.map { it.priceRial })
    }

    @Test
    fun videoDurationsCostTheirOwnOrTheModelsCreditPlusThe720pCost() {
        // Models are looked up by id, not position, so their order in the reply does not matter.
        val models = koin<GetVideoModelsUseCase>()().success()
        val lite = models.first { it.id == "vid-lite" }
        val sound = models.first { it.id == "vid-sound" }
        assertEquals(listOf(7, 11), lite.durations.map { it.cost })
        assertEquals(listOf(22, 34), sound.durations.map { it.cost })
        assertEquals(listOf("4", "8"), sound.durations.map { it.value })
        assertEquals(listOf(false, true), listOf(lite.supportsAudio, sound.supportsAudio))
        assertEquals("stub-video-sound", sound.action)
    }
}
